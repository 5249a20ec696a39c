/*
 * Maps the app's layout resources to their data binding classes, in both directions. getDataBinder
 * takes a layout resource id and one inflated root view, checks that the view's tag is the single
 * tag expected for that layout, and then builds the matching binding over the view. getLayoutId
 * turns such a tag string back into the layout id. The two switches cover the same seventy
 * layouts, so a tag read from a view can go to getLayoutId, and the result can go to getDataBinder
 * with that same view. No state is kept between calls; an id or tag outside the tables yields null
 * or 0, and the overload for several root views returns null for every input.
 */
package android.databinding;

import android.view.View;

import com.TalbeTra.SimplySmartHome.databinding.ActivityMainBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityCameraPositioningBinding;
import com.TalbeTra.SimplySmartHome.databinding.FrameContainerAltBinding;
import com.TalbeTra.SimplySmartHome.databinding.FrameLayoutBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityCubeBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityDoorbellBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityLightBrightBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityPowerBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivitySecurityCameraBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivitySelectAssociationsBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityWindowSensorBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityZipBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityZipSirenBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarContainerBinding;
import com.TalbeTra.SimplySmartHome.databinding.ActivityUpdateFirmwareBinding;
import com.TalbeTra.SimplySmartHome.databinding.ProgressContainerBinding;
import com.TalbeTra.SimplySmartHome.databinding.ConfirmDialogBinding;
import com.TalbeTra.SimplySmartHome.databinding.ChangePasswordBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationForgotPasswordConfirmBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationForgotBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationLoginBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationRegistrationBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentAuthorizationVerifyCodeBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentConnectionsDevicesBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentConnectToWifiBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentCubeSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDeviceAssociationBinding;
import com.TalbeTra.SimplySmartHome.databinding.DfuProgressBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDiscoverDevicesBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDoorbellSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentDoorbellDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentHomeProfileBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentLightBrightSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentLightBrightSettingsDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.VideoPlayerBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentOtaBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentPowerSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentPowerDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.SimpleRelativeLayoutBinding;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.SecurityCameraDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.PairingCodeBinding;
import com.TalbeTra.SimplySmartHome.databinding.DfuBinding;
import com.TalbeTra.SimplySmartHome.databinding.VideoListBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentVideoPlayerBinding;
import com.TalbeTra.SimplySmartHome.databinding.WebViewBinding;
import com.TalbeTra.SimplySmartHome.databinding.WindowSensorSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.WindowSensorDeviceInfoBinding;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoFragmentBinding;
import com.TalbeTra.SimplySmartHome.databinding.ZipSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.DeviceInfoFragmentBinding;
import com.TalbeTra.SimplySmartHome.databinding.ZipSirenSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.BleDeviceAddressBinding;
import com.TalbeTra.SimplySmartHome.databinding.BleDeviceBinding;
import com.TalbeTra.SimplySmartHome.databinding.WifiNameBinding;
import com.TalbeTra.SimplySmartHome.databinding.SettingsMotionDetectionBinding;
import com.TalbeTra.SimplySmartHome.databinding.SettingsTimerBinding;
import com.TalbeTra.SimplySmartHome.databinding.SettingsWelcomeHomeBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemAssociatedDevicesBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemDiscoveredDevicesBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemHomeDeviceBinding;
import com.TalbeTra.SimplySmartHome.databinding.ListItemSwipeRevealBinding;
import com.TalbeTra.SimplySmartHome.databinding.NavbarMainBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarDoneBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarConnectToWifiBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarDeviceSettingsBinding;
import com.TalbeTra.SimplySmartHome.databinding.ToolbarHomeBinding;
import com.TalbeTra.SimplySmartHome.databinding.FrameContainerBinding;
import com.TalbeTra.SimplySmartHome.databinding.FragmentProgressBarBinding;

/**
 * Implements the three lookups of DataBinderMapper as plain switch tables over the app's R.layout
 * constants. It declares no fields, so repeated or concurrent calls share nothing through the
 * mapper itself.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Takes no arguments and sets nothing, because every answer comes from the constant tables in
   * the methods below.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Builds the binding for one root view. layoutId picks the case, the view's tag must then equal
   * "layout/<name>_0" for that same layout, and only then is the binding class constructed with
   * the given component and view. There are three outcomes: a binding, an exception for a missing
   * or mismatched tag, or null when layoutId is none of the listed ids. For example,
   * R.layout.activity_cube with a view tagged "layout/activity_cube_0" returns a new
   * ActivityCubeBinding, while the same id with the tag "layout/activity_zip_0" throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // A switch on R.layout fields needs them to be compile-time constants, and Java rejects
    // duplicate case labels, so two layouts with the same id value would stop this class from
    // compiling. Each case is a braced block so that each one can declare its own final tag
    // variable.
    switch(layoutId) {
                // The binding for activity_blescan is a FrameLayoutBinding, not a class named
                // after the layout, so code that casts the result for this id must cast to
                // FrameLayoutBinding. fragment_blescan is a different layout with its own case
                // further down, and it returns FragmentConnectionsDevicesBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_blescan:{
          // getTag returns whatever Object was set on the root. It is read once, so the null
          // check, the comparison and the error message all see the same value.
          final Object tag = view.getTag();
          // A view with no tag cannot be matched to any layout variant, so the call fails at once
          // with a RuntimeException instead of returning null. Callers that only test the result
          // for null will not catch this case.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        // equals is called on the tag object with the string literal as its argument, so a tag of
        // another type, such as an Integer, compares false and falls through to the
        // IllegalArgumentException. Only the "_0" suffix is accepted; a tag naming the same layout
        // with any other suffix is rejected as well.
        if(tag.equals("layout/activity_blescan_0")) {
          return new FrameLayoutBinding(bindingComponent, view);
        }
        // The message appends the received tag through string concatenation, which calls its
        // toString, so the exception text shows what was actually on the view next to the layout
        // name that was expected.
        throw new IllegalArgumentException("The tag for activity_blescan is invalid. Received: " + tag);
      }
                // This layout keeps its own name in its binding type,
                // ActivityCameraPositioningBinding. The separate toolbar_camera_positioning layout
                // is matched near the end of the switch and returns ToolbarDoneBinding instead.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_camera_positioning:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_camera_positioning_0")) {
          return new ActivityCameraPositioningBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_camera_positioning is invalid. Received: " + tag);
      }
                // activity_connect_to_wifi returns FrameContainerAltBinding, a class name distinct
                // from the FrameContainerBinding that view_progress_bar returns; the two names
                // differ only by the Alt suffix, so they are easy to confuse.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_connect_to_wifi:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_connect_to_wifi_0")) {
          return new FrameContainerAltBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_connect_to_wifi is invalid. Received: " + tag);
      }
                // The related layouts fragment_cube_settings and
                // fragment_cube_settings_device_info are matched by their own cases and return
                // FragmentCubeSettingsBinding and DeviceInfoBinding, not variants of
                // ActivityCubeBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_cube:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_cube_0")) {
          return new ActivityCubeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_cube is invalid. Received: " + tag);
      }
                // activity_home is bound by ActivityMainBinding. The class name and the layout
                // name differ, so a search for a binding named after activity_home finds nothing.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_home:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_home_0")) {
          return new ActivityMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
      }
                // Here the layout name and the binding name line up: activity_light_bright yields
                // ActivityLightBrightBinding, and only for a view tagged
                // "layout/activity_light_bright_0".
                case com.TalbeTra.SimplySmartHome.R.layout.activity_light_bright:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_light_bright_0")) {
          return new ActivityLightBrightBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_light_bright is invalid. Received: " + tag);
      }
                // activity_ota and activity_update_firmware use ToolbarContainerBinding and
                // ActivityUpdateFirmwareBinding, separate types that are not interchangeable.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_ota:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_ota_0")) {
          return new ToolbarContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_ota is invalid. Received: " + tag);
      }
                // activity_power returns ActivityPowerBinding. Its two related layouts,
                // fragment_power_settings and fragment_power_settings_device_info, return
                // FragmentPowerSettingsBinding and FragmentPowerDeviceInfoBinding; the second of
                // these drops the word Settings from the class name.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_power:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_power_0")) {
          return new ActivityPowerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_power is invalid. Received: " + tag);
      }
                // Both security camera fragment layouts drop the Fragment prefix in their bindings
                // (SecurityCameraSettingsBinding and SecurityCameraDeviceInfoBinding), but this
                // activity layout keeps its full name in ActivitySecurityCameraBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_security_camera:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_security_camera_0")) {
          return new ActivitySecurityCameraBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_security_camera is invalid. Received: " + tag);
      }
                // A mismatch such as R.layout.activity_select_associations with the tag
                // "layout/fragment_device_association_0" is not redirected to the layout the tag
                // names. The case for the id throws instead, because the id alone decides which
                // branch runs.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_select_associations:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_select_associations_0")) {
          return new ActivitySelectAssociationsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_associations is invalid. Received: " + tag);
      }
                // Only the exact string "layout/activity_update_firmware_0" produces
                // ActivityUpdateFirmwareBinding. For a String tag the comparison is
                // case-sensitive, so a tag that differs only in letter case also ends in
                // IllegalArgumentException.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_update_firmware:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_update_firmware_0")) {
          return new ActivityUpdateFirmwareBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_firmware is invalid. Received: " + tag);
      }
                // activity_webview is bound by ProgressContainerBinding, while fragment_webview
                // below returns WebViewBinding. The class named after a web view therefore belongs
                // to the fragment layout, not to the activity layout.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_webview:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_webview_0")) {
          return new ProgressContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
      }
                // ActivityWindowSensorBinding is returned here. The window sensor fragment
                // layouts, fragment_window_sensor_settings and its device_info variant, return
                // WindowSensorSettingsBinding and WindowSensorDeviceInfoBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_window_sensor:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_window_sensor_0")) {
          return new ActivityWindowSensorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_window_sensor is invalid. Received: " + tag);
      }
                // Tags are compared whole, so "layout/activity_zip_0" reaches ActivityZipBinding
                // only under this id. Under R.layout.activity_zip_siren the same tag is a
                // mismatch, even though that layout's name begins with activity_zip.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_zip:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_zip_0")) {
          return new ActivityZipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_zip is invalid. Received: " + tag);
      }
                // The siren activity needs exactly "layout/activity_zip_siren_0" and returns
                // ActivityZipSirenBinding. A view inflated from activity_zip and passed with this
                // id is rejected by the tag test.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_zip_siren:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_zip_siren_0")) {
          return new ActivityZipSirenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_zip_siren is invalid. Received: " + tag);
      }
                // fragment_authorization_change_password is bound by ChangePasswordBinding, whose
                // name leaves out the Fragment and Authorization parts of the layout name.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_change_password:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_change_password_0")) {
          return new ChangePasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_change_password is invalid. Received: " + tag);
      }
                // The two forgot-password layouts get differently shaped class names. The confirm
                // layout keeps its full name here in
                // FragmentAuthorizationForgotPasswordConfirmBinding, while
                // fragment_authorization_forgot_password_email returns
                // FragmentAuthorizationForgotBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_forgot_password_confirm:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_forgot_password_confirm_0")) {
          return new FragmentAuthorizationForgotPasswordConfirmBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_forgot_password_confirm is invalid. Received: " + tag);
      }
                // The tag test uses the full layout name including _email, so a view tagged
                // "layout/fragment_authorization_forgot_password_confirm_0" is rejected under this
                // id even though both layouts share the forgot_password prefix.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_forgot_password_email:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_forgot_password_email_0")) {
          return new FragmentAuthorizationForgotBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_forgot_password_email is invalid. Received: " + tag);
      }
                // A missing tag throws RuntimeException and a wrong tag throws
                // IllegalArgumentException, as in every case of this switch, so the exception type
                // tells a caller which of the two went wrong.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_login:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_login_0")) {
          return new FragmentAuthorizationLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_login is invalid. Received: " + tag);
      }
                // R.layout.fragment_authorization_registration with the tag
                // "layout/fragment_authorization_registration_0" gives a
                // FragmentAuthorizationRegistrationBinding built with the caller's
                // bindingComponent.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_registration:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_registration_0")) {
          return new FragmentAuthorizationRegistrationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_registration is invalid. Received: " + tag);
      }
                // fragment_authorization_verify returns FragmentAuthorizationVerifyCodeBinding,
                // whose name contains Code where the layout name does not.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_verify:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_authorization_verify_0")) {
          return new FragmentAuthorizationVerifyCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorization_verify is invalid. Received: " + tag);
      }
                // The binding type here is FragmentConnectionsDevicesBinding, whose name shares
                // nothing with fragment_blescan, so the cast for this id must use that class.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_blescan:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_blescan_0")) {
          return new FragmentConnectionsDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_blescan is invalid. Received: " + tag);
      }
                // Four wifi layouts have separate cases: activity_connect_to_wifi returns
                // FrameContainerAltBinding, this fragment returns FragmentConnectToWifiBinding,
                // toolbar_connect_to_wifi returns ToolbarConnectToWifiBinding, and item_wifi
                // returns WifiNameBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_connect_to_wifi:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_connect_to_wifi_0")) {
          return new FragmentConnectToWifiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connect_to_wifi is invalid. Received: " + tag);
      }
                // R.layout.fragment_cube_settings accepts only "layout/fragment_cube_settings_0";
                // the device info layout has the longer tag
                // "layout/fragment_cube_settings_device_info_0" and its own case just below.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_cube_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_cube_settings_0")) {
          return new FragmentCubeSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cube_settings is invalid. Received: " + tag);
      }
                // fragment_cube_settings_device_info returns the generically named
                // DeviceInfoBinding. That is a different class from DeviceInfoFragmentBinding,
                // which both zip device info layouts share.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_cube_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_cube_settings_device_info_0")) {
          return new DeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cube_settings_device_info is invalid. Received: " + tag);
      }
                // FragmentDeviceAssociationBinding is returned for this layout.
                // listitem_associated_devices has its own case, which returns
                // ListItemAssociatedDevicesBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_device_association:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_device_association_0")) {
          return new FragmentDeviceAssociationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_association is invalid. Received: " + tag);
      }
                // fragment_dfu and fragment_ota use DfuProgressBinding and FragmentOtaBinding,
                // while fragment_update_firmware uses DfuBinding. All three are separate classes.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_dfu:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_dfu_0")) {
          return new DfuProgressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dfu is invalid. Received: " + tag);
      }
                // fragment_discover_devices yields FragmentDiscoverDevicesBinding.
                // listitem_discovered_devices is matched separately and yields
                // ListItemDiscoveredDevicesBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_discover_devices:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_discover_devices_0")) {
          return new FragmentDiscoverDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discover_devices is invalid. Received: " + tag);
      }
                // The doorbell layouts fall into three cases: activity_doorbell near the end of
                // the switch, this settings fragment, and the device info fragment just below. The
                // order of the cases has no effect on matching, because a switch dispatches on the
                // value of layoutId.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_doorbell_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_doorbell_settings_0")) {
          return new FragmentDoorbellSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_doorbell_settings is invalid. Received: " + tag);
      }
                // FragmentDoorbellDeviceInfoBinding drops Settings from the layout name
                // fragment_doorbell_settings_device_info.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_doorbell_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_doorbell_settings_device_info_0")) {
          return new FragmentDoorbellDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_doorbell_settings_device_info is invalid. Received: " + tag);
      }
                // A view tagged "layout/fragment_home_profile_0" under this id yields
                // FragmentHomeProfileBinding, whose class name matches the layout name word for
                // word.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_home_profile:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_home_profile_0")) {
          return new FragmentHomeProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_profile is invalid. Received: " + tag);
      }
                // R.layout.fragment_light_bright_settings with a matching tag gives
                // FragmentLightBrightSettingsBinding. The settings device info layout that follows
                // has its own id and tag, so the two cannot be swapped.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_light_bright_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_light_bright_settings_0")) {
          return new FragmentLightBrightSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_light_bright_settings is invalid. Received: " + tag);
      }
                // Unlike the doorbell and power device info layouts, this one keeps Settings in
                // its binding name: FragmentLightBrightSettingsDeviceInfoBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_light_bright_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_light_bright_settings_device_info_0")) {
          return new FragmentLightBrightSettingsDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_light_bright_settings_device_info is invalid. Received: " + tag);
      }
                // fragment_live_view uses VideoPlayerBinding and fragment_video_player uses
                // FragmentVideoPlayerBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_live_view:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_live_view_0")) {
          return new VideoPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_view is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_ota:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_ota_0")) {
          return new FragmentOtaBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_ota is invalid. Received: " + tag);
      }
                // For R.layout.fragment_power_settings, only "layout/fragment_power_settings_0"
                // passes; "layout/fragment_power_settings_device_info_0" fails the equals test
                // here even though it starts with the same characters.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_power_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_power_settings_0")) {
          return new FragmentPowerSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_power_settings is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_power_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_power_settings_device_info_0")) {
          return new FragmentPowerDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_power_settings_device_info is invalid. Received: " + tag);
      }
                // fragment_progress is bound by SimpleRelativeLayoutBinding. Three other cases
                // also involve progress in a layout or class name (view_progress_bar with
                // FrameContainerBinding, activity_webview with ProgressContainerBinding,
                // activity_account with FragmentProgressBarBinding), so the class to expect has to
                // be read from each case.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_progress:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_progress_0")) {
          return new SimpleRelativeLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_progress is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_security_camera_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_security_camera_settings_0")) {
          return new SecurityCameraSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_security_camera_settings is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_security_camera_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_security_camera_settings_device_info_0")) {
          return new SecurityCameraDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_security_camera_settings_device_info is invalid. Received: " + tag);
      }
                // This case returns PairingCodeBinding, a class name unrelated to the layout's own
                // name, and it accepts only the "_0" tag of that layout.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_settings_alexa_setup:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_settings_alexa_setup_0")) {
          return new PairingCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_alexa_setup is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_update_firmware:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_update_firmware_0")) {
          return new DfuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_update_firmware is invalid. Received: " + tag);
      }
                // fragment_video_folder returns VideoListBinding. The separate listitem_video
                // layout returns ListItemSwipeRevealBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_video_folder:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_video_folder_0")) {
          return new VideoListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_folder is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_video_player:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_video_player_0")) {
          return new FragmentVideoPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_player is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_webview:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_webview_0")) {
          return new WebViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_window_sensor_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_window_sensor_settings_0")) {
          return new WindowSensorSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_window_sensor_settings is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_window_sensor_settings_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_window_sensor_settings_device_info_0")) {
          return new WindowSensorDeviceInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_window_sensor_settings_device_info is invalid. Received: " + tag);
      }
                // fragment_zip_device_info and fragment_zip_siren_device_info both construct
                // DeviceInfoFragmentBinding, so one binding class serves two layouts, and any
                // change to that class affects the results for both.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_zip_device_info_0")) {
          return new DeviceInfoFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_zip_device_info is invalid. Received: " + tag);
      }
                // fragment_zip_settings returns ZipSettingsBinding. The siren variant below has
                // its own ZipSirenSettingsBinding, unlike the two device info layouts, which share
                // one class.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_zip_settings_0")) {
          return new ZipSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_zip_settings is invalid. Received: " + tag);
      }
                // This is the second use of DeviceInfoFragmentBinding. The returned object has the
                // same type as for fragment_zip_device_info, so its type alone cannot tell a
                // caller which layout it wraps; passing the view's tag to getLayoutId can.
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_siren_device_info:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_zip_siren_device_info_0")) {
          return new DeviceInfoFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_zip_siren_device_info is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_siren_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/fragment_zip_siren_settings_0")) {
          return new ZipSirenSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_zip_siren_settings is invalid. Received: " + tag);
      }
                // item_bleconnection yields BleDeviceAddressBinding and item_bledevice just below
                // yields BleDeviceBinding. The two layout names differ by one word, and a tag such
                // as "layout/item_bledevice_0" is rejected under this id.
                case com.TalbeTra.SimplySmartHome.R.layout.item_bleconnection:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/item_bleconnection_0")) {
          return new BleDeviceAddressBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_bleconnection is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.item_bledevice:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/item_bledevice_0")) {
          return new BleDeviceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_bledevice is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.item_wifi:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/item_wifi_0")) {
          return new WifiNameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_wifi is invalid. Received: " + tag);
      }
                // The three layout_settings_ layouts drop that prefix in their bindings: this one
                // gives SettingsMotionDetectionBinding, and the timer and welcome home cases that
                // follow give SettingsTimerBinding and SettingsWelcomeHomeBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.layout_settings_motion_detection:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/layout_settings_motion_detection_0")) {
          return new SettingsMotionDetectionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_settings_motion_detection is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.layout_settings_timer:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/layout_settings_timer_0")) {
          return new SettingsTimerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_settings_timer is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.layout_settings_welcome_home:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/layout_settings_welcome_home_0")) {
          return new SettingsWelcomeHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_settings_welcome_home is invalid. Received: " + tag);
      }
                // The four listitem_ layouts all return ListItem classes. Three keep the rest of
                // the layout name, while listitem_video returns ListItemSwipeRevealBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.listitem_associated_devices:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/listitem_associated_devices_0")) {
          return new ListItemAssociatedDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for listitem_associated_devices is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.listitem_discovered_devices:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/listitem_discovered_devices_0")) {
          return new ListItemDiscoveredDevicesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for listitem_discovered_devices is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.listitem_home_device:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/listitem_home_device_0")) {
          return new ListItemHomeDeviceBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for listitem_home_device is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.listitem_video:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/listitem_video_0")) {
          return new ListItemSwipeRevealBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for listitem_video is invalid. Received: " + tag);
      }
                // The tag is read from view itself and never from a child, so the view passed with
                // R.layout.navbar_main must be that layout's root for NavbarMainBinding to be
                // built.
                case com.TalbeTra.SimplySmartHome.R.layout.navbar_main:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/navbar_main_0")) {
          return new NavbarMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for navbar_main is invalid. Received: " + tag);
      }
                // This toolbar layout is bound by ToolbarDoneBinding. The other three toolbar_
                // layouts keep their names in their bindings: ToolbarConnectToWifiBinding,
                // ToolbarDeviceSettingsBinding and ToolbarHomeBinding.
                case com.TalbeTra.SimplySmartHome.R.layout.toolbar_camera_positioning:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/toolbar_camera_positioning_0")) {
          return new ToolbarDoneBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_camera_positioning is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.toolbar_connect_to_wifi:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/toolbar_connect_to_wifi_0")) {
          return new ToolbarConnectToWifiBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_connect_to_wifi is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.toolbar_device_settings:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/toolbar_device_settings_0")) {
          return new ToolbarDeviceSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_device_settings is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.toolbar_home:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/toolbar_home_0")) {
          return new ToolbarHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_home is invalid. Received: " + tag);
      }
                case com.TalbeTra.SimplySmartHome.R.layout.view_progress_bar:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/view_progress_bar_0")) {
          return new FrameContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for view_progress_bar is invalid. Received: " + tag);
      }
                // activity_account returns FragmentProgressBarBinding, so an activity layout is
                // bound by a class whose name begins with Fragment.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_account:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_account_0")) {
          return new FragmentProgressBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
      }
                // A view tagged "layout/activity_doorbell_0" under R.layout.activity_doorbell
                // gives ActivityDoorbellBinding; the doorbell settings layouts return
                // FragmentDoorbellSettingsBinding and FragmentDoorbellDeviceInfoBinding from their
                // own cases.
                case com.TalbeTra.SimplySmartHome.R.layout.activity_doorbell:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/activity_doorbell_0")) {
          return new ActivityDoorbellBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_doorbell is invalid. Received: " + tag);
      }
                // dialog_update is bound by ConfirmDialogBinding. Each case builds its result with
                // new, so two calls with the same view and id return two distinct binding
                // instances.
                case com.TalbeTra.SimplySmartHome.R.layout.dialog_update:{
          final Object tag = view.getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        if(tag.equals("layout/dialog_update_0")) {
          return new ConfirmDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
      }
          }
    // This is reached only when layoutId matches no case. An unknown id gives null without reading
    // the view or its tag, so a null view raises an exception only for ids that are listed, where
    // getTag is called on it.
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to the layout resource id. For
   * "layout/activity_cube_0" it returns R.layout.activity_cube, which getDataBinder then accepts
   * together with a view carrying that tag. 0 means no match; Android does not assign 0 as a
   * resource id, so it cannot be mistaken for a real layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException, so null is screened out first and
    // gets the same 0 as an unknown tag.
    if(tag == null) {
      return 0;
    }
    // A String switch compares hash codes and then calls equals, so matches are exact and
    // case-sensitive, and the order of the cases below does not matter. Tags without the "_0"
    // suffix, and tags for layouts not listed, fall through to default.
    switch(tag) {
      case "layout/dialog_update_0":
        return com.TalbeTra.SimplySmartHome.R.layout.dialog_update;
      case "layout/fragment_authorization_change_password_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_change_password;
      case "layout/fragment_doorbell_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_doorbell_settings;
      case "layout/activity_blescan_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_blescan;
      case "layout/activity_camera_positioning_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_camera_positioning;
      case "layout/fragment_update_firmware_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_update_firmware;
      case "layout/fragment_authorization_registration_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_registration;
      case "layout/layout_settings_motion_detection_0":
        return com.TalbeTra.SimplySmartHome.R.layout.layout_settings_motion_detection;
      case "layout/fragment_security_camera_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_security_camera_settings_device_info;
      case "layout/activity_security_camera_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_security_camera;
      case "layout/activity_ota_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_ota;
      case "layout/activity_zip_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_zip;
      case "layout/activity_connect_to_wifi_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_connect_to_wifi;
      case "layout/fragment_webview_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_webview;
      case "layout/fragment_power_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_power_settings;
      case "layout/fragment_doorbell_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_doorbell_settings_device_info;
      case "layout/fragment_settings_alexa_setup_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_settings_alexa_setup;
      case "layout/layout_settings_welcome_home_0":
        return com.TalbeTra.SimplySmartHome.R.layout.layout_settings_welcome_home;
      case "layout/toolbar_connect_to_wifi_0":
        return com.TalbeTra.SimplySmartHome.R.layout.toolbar_connect_to_wifi;
      case "layout/item_wifi_0":
        return com.TalbeTra.SimplySmartHome.R.layout.item_wifi;
      case "layout/layout_settings_timer_0":
        return com.TalbeTra.SimplySmartHome.R.layout.layout_settings_timer;
      case "layout/listitem_associated_devices_0":
        return com.TalbeTra.SimplySmartHome.R.layout.listitem_associated_devices;
      case "layout/fragment_light_bright_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_light_bright_settings_device_info;
      case "layout/activity_power_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_power;
      case "layout/fragment_connect_to_wifi_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_connect_to_wifi;
      case "layout/fragment_zip_siren_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_siren_settings;
      case "layout/toolbar_camera_positioning_0":
        return com.TalbeTra.SimplySmartHome.R.layout.toolbar_camera_positioning;
      case "layout/activity_select_associations_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_select_associations;
      case "layout/item_bleconnection_0":
        return com.TalbeTra.SimplySmartHome.R.layout.item_bleconnection;
      case "layout/activity_light_bright_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_light_bright;
      case "layout/fragment_cube_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_cube_settings;
      case "layout/fragment_live_view_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_live_view;
      case "layout/listitem_video_0":
        return com.TalbeTra.SimplySmartHome.R.layout.listitem_video;
      case "layout/fragment_power_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_power_settings_device_info;
      case "layout/activity_doorbell_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_doorbell;
      case "layout/fragment_dfu_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_dfu;
      case "layout/activity_account_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_account;
      case "layout/fragment_ota_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_ota;
      case "layout/fragment_cube_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_cube_settings_device_info;
      case "layout/fragment_device_association_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_device_association;
      case "layout/fragment_blescan_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_blescan;
      case "layout/view_progress_bar_0":
        return com.TalbeTra.SimplySmartHome.R.layout.view_progress_bar;
      case "layout/activity_window_sensor_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_window_sensor;
      case "layout/fragment_home_profile_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_home_profile;
      case "layout/activity_cube_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_cube;
      case "layout/fragment_zip_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_device_info;
      case "layout/fragment_authorization_login_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_login;
      case "layout/fragment_zip_siren_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_siren_device_info;
      case "layout/fragment_authorization_forgot_password_email_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_forgot_password_email;
      case "layout/activity_home_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_home;
      case "layout/activity_zip_siren_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_zip_siren;
      case "layout/fragment_video_folder_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_video_folder;
      case "layout/item_bledevice_0":
        return com.TalbeTra.SimplySmartHome.R.layout.item_bledevice;
      case "layout/fragment_window_sensor_settings_device_info_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_window_sensor_settings_device_info;
      case "layout/fragment_window_sensor_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_window_sensor_settings;
      case "layout/navbar_main_0":
        return com.TalbeTra.SimplySmartHome.R.layout.navbar_main;
      case "layout/fragment_progress_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_progress;
      case "layout/toolbar_device_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.toolbar_device_settings;
      case "layout/activity_webview_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_webview;
      case "layout/toolbar_home_0":
        return com.TalbeTra.SimplySmartHome.R.layout.toolbar_home;
      case "layout/fragment_authorization_forgot_password_confirm_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_forgot_password_confirm;
      case "layout/fragment_security_camera_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_security_camera_settings;
      case "layout/fragment_light_bright_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_light_bright_settings;
      case "layout/fragment_video_player_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_video_player;
      case "layout/listitem_discovered_devices_0":
        return com.TalbeTra.SimplySmartHome.R.layout.listitem_discovered_devices;
      case "layout/activity_update_firmware_0":
        return com.TalbeTra.SimplySmartHome.R.layout.activity_update_firmware;
      case "layout/fragment_discover_devices_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_discover_devices;
      case "layout/fragment_authorization_verify_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_authorization_verify;
      case "layout/fragment_zip_settings_0":
        return com.TalbeTra.SimplySmartHome.R.layout.fragment_zip_settings;
      case "layout/listitem_home_device_0":
        return com.TalbeTra.SimplySmartHome.R.layout.listitem_home_device;
      // Unmatched tags break out here instead of returning directly, and they share the final
      // return of 0 with the null case above.
      default:
        break;
    }
    return 0;
  }

  /**
   * Overload for a binding built over several root views. Every input, including a listed
   * layoutId, gets null here, so bindings for these layouts come only from the single-view
   * getDataBinder.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    return null;
  }
}
