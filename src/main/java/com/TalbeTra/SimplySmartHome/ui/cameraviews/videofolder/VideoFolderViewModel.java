/*
 * Holds the video folder screen's state: the device id, the selected date, which starts as today,
 * and observable values for the date label, the video list, the progress bar and edit mode.
 * updateDateLabel stores a newly picked date and turns it into either the localized "today" text
 * or an MM/dd/yyyy string.
 */
package com.TalbeTra.SimplySmartHome.ui.cameraviews.videofolder;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.text.format.DateUtils;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.ui.base.SingleLiveEvent;
import com.TalbeTra.SimplySmartHome.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VideoFolderViewModel extends AndroidViewModel {

    public String deviceId = null;
    int selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    int selectedMonth = Calendar.getInstance().get(Calendar.MONTH);
    int selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    final SingleLiveEvent<String> dateLabel = new SingleLiveEvent<>();
    /**
     * Starts as an empty list, so callers can test isEmpty before any fetch arrives.
     */
    final SingleLiveEvent<List<VideoFolderAdapter.VideoItem>> videos = new SingleLiveEvent<>(Collections.<VideoFolderAdapter.VideoItem>emptyList());
    final SingleLiveEvent<Boolean> progressVisible = new SingleLiveEvent<>();
    /**
     * Starts false so toggleEditMode always has a value to negate.
     */
    final SingleLiveEvent<Boolean> editMode = new SingleLiveEvent<>(false);

    public VideoFolderViewModel(Application application) {
        super(application);
    }

    void updateDateLabel(int year, int month, int day) {
        long millis = applyDate(year, month, day);
        if (DateUtils.isToday(millis))
            dateLabel.setValue(getApplication().getString(R.string.text_today));
        else
            dateLabel.setValue(new SimpleDateFormat("MM/dd/yyyy").format(new Date(millis)));
    }

    void toggleEditMode() {
        editMode.setValue(!editMode.getValue());
    }

    /**
     * Stores the date in the selected fields as a side effect; the calendar keeps the current time
     * of day, and only its date fields are replaced.
     */
    private long applyDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        selectedYear = year;
        cal.set(Calendar.YEAR, year);
        selectedMonth = month;
        cal.set(Calendar.MONTH, month);
        selectedDay = day;
        cal.set(Calendar.DAY_OF_MONTH, day);
        return TimeUtils.toLocalMillis(cal.getTimeInMillis());
    }
}
