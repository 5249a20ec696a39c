package veg.mediacapture.sdk.streaming.rtp;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

import veg.mediacapture.sdk.MLog;

public class MPEG2TSWriter {

    public static final int LOG_LEVEL = 2;
    public static final String TAG = "MPEG2TSWriter";
    static MLog Log = new MLog(TAG, 2);
    public long   mNumTSPacketsWritten              = 0;
    public long   mNumTSPacketsBeforeMeta           = 0;
    public byte   mPATContinuityCounter             = 0;
    public byte   mPMTContinuityCounter             = 0;
    public byte   mContinuityCounter                = 0;
    public byte[] mH264AccessUnitDelimiter          = { 0, 0, 0, 1, 0x09, (byte)0xf0 };
    public long   PTSaheadOfPCRus                   = 500000; // the offset in microseconds that the PTS timestamp is ahead of the PCR timestamp
    public long   mTimeStampIncr                    = 66 * 1000;
    /**
     * Starting 4 ms past the offset keeps the first PCR base positive: 4000 us gives 360 ticks.
     */
    public long   mTimeStamp                        = PTSaheadOfPCRus + 4000;
    private RandomAccessFile fdump = null;
    public int[]           mCrcTable                = new int[256];
    public ByteArrayOutputStream mMpegtsBAOS        = null;

    public MPEG2TSWriter() {
        initCrcTable();
        mMpegtsBAOS = new ByteArrayOutputStream();
    }

    public void start() {
        // A second start while a file is open keeps the current file.
        if (fdump == null) {
            File mediaFile = getOutputMediaFile();
            if (mediaFile != null) {
                try {
                    this.fdump = new RandomAccessFile(mediaFile, "rw");
                }
                catch (FileNotFoundException e) {
                    // On failure fdump stays null, and packets are then only buffered, not written
                    // to a file.
                    e.printStackTrace();
                }
            }
        }
    }

    public void stop() {
        if(fdump!=null) {
            try {
                fdump.close();
            }
            catch (IOException e) {
                Log.e("Couldn't close fdump");
            }
            // Cleared even when close fails, so the next start opens a new file.
            fdump = null;
        }
    }

    byte ArnoVideoSourceIncrementContinuityCounter() {
        mContinuityCounter++;
        // The TS continuity counter is a 4-bit field, so it wraps from 15 back to 0.
        if (mContinuityCounter == 0x10) {
            mContinuityCounter = 0;
        }
        return mContinuityCounter;
    }

    public void writePAT() throws IOException {
        byte[] program_association_section = {
            0x47,                                       // sync byte
            0x40,                                       // payload_unit_start_indicator set, PID (high bits) 0
            0x00,                                       // PID (low byte) ==> program association table, PID 0x0000
            0x10,                                       // transport_scrambling_control '00', adaptation_field_control '01', continuity counter '0000'
            0x00,                                       // pointer field
            0x00,                                       // table id of program association table
            (byte)0xb0,                                 // section syntax indicator '1', '0', reserved '11', section length (high 4 bits) '0000'
            0x0d,                                       // section length (low)
            0x00, 0x00,                                 // transport stream id
            (byte)0xc3,                                 // reserved '11', version '00001', current_next_indicator '1'
            0x00,                                       // section_number
            0x00,                                       // last_section_number
            0x00, 0x01,                                 // program_number 1
            (byte)0xe1, (byte)0xe0,                     // reserved '111', program_map_PID 0x1e0
            0x00, 0x00, 0x00, 0x00                      // 32 bit crc
        };

        int i=0;
        int imax = program_association_section.length;
        byte[] program_association_section_with_padding = new byte[188];
        for(; i<program_association_section_with_padding.length; i++) {
            // fill with 0xff padding bytes since the default byte value is 0
            program_association_section_with_padding[i] = (byte)0xff;
        }
        // copy into the correct place
        System.arraycopy(program_association_section, 0, program_association_section_with_padding, 0, program_association_section.length);

        // OR works because the template leaves the low nibble of byte 3 at zero.
        program_association_section_with_padding[3] |= mPATContinuityCounter;
        mPATContinuityCounter++;
        if (mPATContinuityCounter == 0x10) mPATContinuityCounter = 0;
        // crc covers the section from the table id up to the crc field
        byte[] crc = crc32(program_association_section_with_padding, 5, imax - 4 - 5);
        for (i=0; i<4; i++) program_association_section_with_padding[17+i] = crc[i];

        output(program_association_section_with_padding);
    }

    public void writePMT() throws IOException {
        byte[] program_map_section = {
            0x47,                               // sync byte
            0x41,                               // payload_unit_start_indicator set, PID (high bits) ==> PID 0x1e0
            (byte)0xe0,                         // PID (low byte)
            0x10,                               // transport_scrambling_control '00', adaptation_field_control '01', continuity counter '0000'
            0x00,                               // pointer field
            0x02,                               // table id of the program map section
            (byte)0xb0,                         // section syntax indicator '1', '0', reserved '11', section length (high bits) '0000'
            0x00,                               // section length (low byte), set below
            0x00, 0x01,                         // program_number 1
            (byte)0xc3,                         // reserved '11', version '00001', current_next_indicator '1'
            0x00,                               // section_number
            0x00,                               // last_section_number
            (byte)0xe0,                         // reserved '111', PCR_PID (high bits), set below
            0x00,                               // PCR_PID (low byte), set below
            (byte)0xf0,                         // reserved '1111', program_info_length (high bits)
            0x00                                // program_info_length (low byte)
        };

        int i=0;
        // 17 header bytes plus 5 for the stream entry plus 4 CRC bytes gives 26.
        int imax = program_map_section.length + (1 * 5) + 4; // 5 bytes for 1 elementary stream, then the 4 bytes of crc32
        byte[]  program_map_section_with_padding = new byte[188];
        for(; i<program_map_section_with_padding.length; i++) {
            // fill with 0xff padding bytes
            program_map_section_with_padding[i] = (byte)0xff;
        }
        // copy into the correct place
        System.arraycopy(program_map_section, 0, program_map_section_with_padding, 0, program_map_section.length);

        // fix continuity counter
        program_map_section_with_padding[3] |= mPMTContinuityCounter;
        mPMTContinuityCounter++;
        if (mPMTContinuityCounter == 0x10) mPMTContinuityCounter = 0;

        // fix section length
        program_map_section_with_padding[6] |= (((imax - 8) >> 8) & 0xff); // section length
        program_map_section_with_padding[7] |= (((imax - 8) >> 0) & 0xff); // section length
        // fix PCR_PID
        program_map_section_with_padding[13] |= ((481 >> 8) & 0x1f); // PCR_PID (high bits)
        program_map_section_with_padding[14] |= ((481 >> 0) & 0xff); // PCR_PID (low byte)

        // add elementary streams
        i = program_map_section.length;
        for(int my_i=0; my_i<1; my_i++) {
            program_map_section_with_padding[i]     = (byte) 0x1b;    // 1b == H.264
            // 480 + 0 + 1 = 481 must match the pid in writeAccessUnit.
            final short elementary_PID = (short) (480 + my_i + 1);
            program_map_section_with_padding[i+1]   = (byte)(0xe0 | (elementary_PID >> 8));
            program_map_section_with_padding[i+2]   = (byte)(elementary_PID & 0xff);
            // ES_info_length is 0, so no descriptors follow the entry.
            program_map_section_with_padding[i+3]   = (byte)(0xf0 | (0x000 >> 8));
            program_map_section_with_padding[i+4]   = 0x00;
            i += 5;
        }

        // crc covers the section from the table id up to the last elementary stream entry
        byte[] crc = crc32(program_map_section_with_padding, 5, imax - 4 - 5);
        for (i=0; i<4; i++) program_map_section_with_padding[imax-4+i] = crc[i];

        output(program_map_section_with_padding);
    }

    public void writeAccessUnit(byte[] input_bytes, long input_microseconds) throws IOException {
        /*
            Each 188 byte mpegts packet starts with a 4 byte header:
            sync_byte (0x47), payload_unit_start_indicator, PID,
            transport_scrambling_control, adaptation_field_control and continuity_counter.
            When a timestamp is given every packet carries an adaptation field with the PCR;
            the first packet also carries the PES header with the PTS.
        */
        byte[] out_tspacket = new byte[188]; // mpegts packet is 188 bytes
        int i=0;
        for(; i<out_tspacket.length; i++) {
            // fill with 0xff padding bytes
            out_tspacket[i] = (byte)0xff;
        }

        short pid = 481; // elementary PID announced in the PMT
        // The counter is advanced before use, so the first video packet carries 1.
        byte continuity_counter = ArnoVideoSourceIncrementContinuityCounter();
        // PTS is in 90 kHz ticks, so each microsecond is 0.09 ticks; 504000 us gives 45360.
        int PTS = (int) ((input_microseconds) * 9L / 100L); // microseconds to the 90kHz clock
        // PCR base runs PTSaheadOfPCRus behind the PTS on the same 90 kHz clock; 504000 us gives
        // (504000 - 500000) * 9 / 100 = 360.
        int PCRbase = (int) ((input_microseconds - this.PTSaheadOfPCRus) * 9L / 100L);
        // Shifting by 9 puts the 33-bit base above a 9-bit extension that stays 0, so the six PCR
        // bytes below can be cut straight from this value.
        long PCR = ((long)PCRbase) << 9;
        int  PES_header_data_length = 5;

        byte payload_unit_start_indicator = 1;
        boolean needs_padding = (input_bytes.length - 0 < 184) ? true : false;
        // PES_packet_length counts the bytes after the length field: 3 flag/header-length bytes,
        // the 5 PTS bytes and the payload.
        int     packet_length = (input_bytes.length - 0 + 8);
        // A zero timestamp drops the PCR adaptation field, but the PES header below still carries
        // a PTS.
        final boolean pts = (input_microseconds != 0);
        boolean pcr = pts;
        // A length that does not fit 16 bits is written as 0, which marks an unbounded video PES
        // packet.
        if (packet_length >= 65536) packet_length = 0;

        out_tspacket[0] = 0x47;
        out_tspacket[1] = (byte) (0x0 | payload_unit_start_indicator << 6 | (pid >> 8));
        out_tspacket[2] = (byte) (0   | pid);
        // 0x30 means adaptation field plus payload, 0x10 means payload only.
        out_tspacket[3] = (byte)      ((pts || pcr) ? (0x30 | continuity_counter) : (0x10 | continuity_counter)  );
        int offset = 4;

            // fill adaptation and optional fields
            if (pts || pcr) {
                byte flags = 0;

                // find out how much stuffing to write, if padding is required
                int pad_end = 0;
                if (needs_padding) {
                    pad_end = Math.max(0, (184 - input_bytes.length) - 8 - 14);
                }

                // The adaptation_field_length counts the bytes after itself: one flags byte, six
                // PCR bytes and pad_end stuffing bytes.
                int AF_length = pad_end + (pcr ? 6 : 0) + 1; // flags byte, PCR and stuffing
                if (pts || pcr) out_tspacket[offset++] = (byte)AF_length;

                if (pts || pcr) {
                    out_tspacket[offset++] = (byte)(flags |
                        (pcr ? 0x10 : 0x00)); // PCR flag

                    // write PCR
                    if (pcr) {
                        // The first PCR byte holds base bits 32..25, which sit at bit 34 and up
                        // after the 9-bit shift.
                        out_tspacket[offset++] = (byte)(PCR >> 34 & 0xff);
                        out_tspacket[offset++] = (byte)(PCR >> 26 & 0xff);
                        out_tspacket[offset++] = (byte)(PCR >> 18 & 0xff);
                        out_tspacket[offset++] = (byte)(PCR >> 10 & 0xff);
                        // Base bit 0 moves from bit 9 to bit 7, the six reserved bits are ones,
                        // and extension bit 8 lands in bit 0.
                        out_tspacket[offset++] = (byte)(((PCR & 0x200) >> 2) | 0x7e | ((PCR & 0x100) >> 8)); // last PCR base bit, reserved bits, extension high bit
                        out_tspacket[offset++] = (byte) (PCR & 0xff);
                    }

                }
                // stuffing bytes are already 0xff
                offset += pad_end;
            }


        // Begin PES packet layout...
        // packet_start_code_prefix
        out_tspacket[offset++] = 0x00;
        out_tspacket[offset++] = 0x00;
        out_tspacket[offset++] = 0x01;
        // stream_id
        out_tspacket[offset++] = (byte)0xE0; // always video
        // PES_packet_length
        out_tspacket[offset++] = (byte)(packet_length >> 8);
        out_tspacket[offset++] = (byte)(packet_length & 0xff);
        // various flags and booleans
        byte bool_flags1 = (byte) (
            (2 << 6) | // marker bits '10'
            (0 << 4) | // scrambling_control
            (0 << 3) | // priority
            (1 << 2) | // data_alignment_indicator
            (0 << 1) | // copyright
            (0 << 0)); // original_or_copy
        out_tspacket[offset++] = (byte)bool_flags1;
        byte bool_flags2 = (byte) (
                (2          << 6) |  // PTS_DTS_flags '10', PTS only
                (0          << 5) |  // ESCR flag
                (0          << 4) |  // ES rate flag
                (0          << 3) |  // DSM trick mode flag
                (0          << 2) |  // additional copy info flag
                (0          << 1) |  // CRC flag
                (0          << 0));  // PES extension flag

        out_tspacket[offset++] = (byte)bool_flags2;
        out_tspacket[offset++] = (byte)PES_header_data_length;
        // turn calculated timestamp into raw bytes for stream, PTS
        out_tspacket[offset] = (byte)(
            (2 << 4) |
            (((PTS >> 30) & 0x7) << 1) |
            (1 << 0));
        offset++;

        out_tspacket[offset++] = (byte) (((PTS >> 22) & 0xff));
        out_tspacket[offset++] = (byte)((((PTS >> 15) & 0x7f) << 1) | 1);
        out_tspacket[offset++] = (byte)((((PTS >> 7) & 0xff)));
        out_tspacket[offset++] = (byte)((((PTS) & 0x7f) << 1) | 1);

        // With the PCR and no stuffing the headers take 4 + 8 + 14 = 26 bytes, which leaves 162
        // payload bytes in the first packet.
        int numBytes = 188-offset;
        if (input_bytes.length < numBytes) numBytes = input_bytes.length;
        System.arraycopy(input_bytes, 0, out_tspacket, offset, numBytes);

        output(out_tspacket);

        mNumTSPacketsWritten++;

        // Write out the rest of the PES packet remaining data (if present) using 'continuation of data' MPEGTS packets
        for(int outBytes = numBytes; outBytes < input_bytes.length; outBytes += numBytes) {
            needs_padding = (input_bytes.length - outBytes < 184) ? true : false;
            for(i=0; i<out_tspacket.length; i++) {
                // fill with 0xff padding bytes
                out_tspacket[i] = (byte)0xff;
            }
            // Only the first packet of an access unit marks the start of a PES packet.
            payload_unit_start_indicator = 0;
            continuity_counter = ArnoVideoSourceIncrementContinuityCounter(); 

            out_tspacket[0] = 0x47;
            out_tspacket[1] = (byte)(0x0 | payload_unit_start_indicator << 6 | (pid >> 8));
            out_tspacket[2] = (byte)(0   | pid);
            out_tspacket[3] = (byte)((pts || pcr) ? (0x30 | continuity_counter) : (0x10 | continuity_counter)  ); 

            offset = 4;

            // fill adaptation and optional fields
            if (pts || pcr) {
                    byte flags = 0;

                    // find out how much stuffing to write, if padding is required
                    int pad_end = 0;
                    if (needs_padding) {
                        pad_end = Math.max(0, (184 - (input_bytes.length - outBytes)) - 8);
                    }

                    int AF_length = pad_end + (pcr ? 6 : 0) + 1; // flags byte, PCR and stuffing
                    if (pts || pcr) out_tspacket[offset++] = (byte)AF_length;

                    if (pts || pcr) {
                        out_tspacket[offset++] = (byte)(flags |
                            (pcr ? 0x10 : 0x00)); // PCR flag

                        // write PCR
                        if (pcr) {
                            out_tspacket[offset++] = (byte)(PCR >> 34 & 0xff);
                            out_tspacket[offset++] = (byte)(PCR >> 26 & 0xff);
                            out_tspacket[offset++] = (byte)(PCR >> 18 & 0xff);
                            out_tspacket[offset++] = (byte)(PCR >> 10 & 0xff);
                            out_tspacket[offset++] = (byte)(((PCR & 0x200) >> 2) | 0x7e | ((PCR & 0x100) >> 8)); // last PCR base bit, reserved bits, extension high bit
                            out_tspacket[offset++] = (byte) (PCR & 0xff);
                        }

                    }

                    // stuffing bytes are already 0xff
                    offset += pad_end;
            }
           
            numBytes = 188-offset;
            if ((input_bytes.length - outBytes) < numBytes) numBytes = (input_bytes.length - outBytes);

            System.arraycopy(input_bytes, outBytes, out_tspacket, offset, numBytes);

            output(out_tspacket);

            mNumTSPacketsWritten++;

        }

    }


  public void writeTS() throws IOException
  {

      // PAT and PMT packets go through output without touching mNumTSPacketsWritten, so only video
      // packets count toward the interval.
      if (mNumTSPacketsWritten >= mNumTSPacketsBeforeMeta)
      {
          writePAT();
          writePMT();

          // PAT and PMT are repeated after every 1280 video packets; on the first call both
          // counters are 0, so the tables lead the stream.
          mNumTSPacketsBeforeMeta = mNumTSPacketsWritten + 10*128;
      }
    }
  
    public void initCrcTable() {
        for (int i=0; i<256; i++) {
            int crc = (i << 24);
            for (int j=0; j<8; j++) {
                if ((crc & 0x80000000) != 0) {
                    // 0x04c11db7 is the CRC-32 polynomial, applied MSB-first.
                    crc = 0x04c11db7 ^ ( crc << 1 );
                }
                else {
                    crc = crc << 1;
                }
            }
            mCrcTable[i] = crc;
        }
    }

    public byte[] crc32(byte[] data, int offset, int length) {
        // Initial value 0xffffffff, MSB-first table and no final XOR, as MPEG-2 PSI sections
        // expect.
        int crc = 0xffffffff;
        for (int i=offset; i<(offset+length); i++) {
            // The & 0xff undoes the sign extension of the Java byte before it indexes the table.
            crc = mCrcTable[((crc >> 24) ^ data[i]) & 0xff] ^ (crc << 8);
        }
        // The CRC is returned most significant byte first, the order it is stored in the section.
        return new byte[]{(byte)(crc >>> 24), (byte)(crc >>> 16), (byte)(crc >>> 8), (byte)(crc & 0xff)};
    }

    public void output(byte[] tsPacket) {
        try {
            if (null != fdump) fdump.write(tsPacket);

            // The packet is buffered even when no dump file is open.
            mMpegtsBAOS.write(tsPacket);
            // drop the buffered data once more than 2 KB have accumulated
            final int FLUSH_THRESHOLD = 1024 * 2;
            if ( mMpegtsBAOS.size() > FLUSH_THRESHOLD ) {
                byte[] mpegts_data = mMpegtsBAOS.toByteArray();
                mMpegtsBAOS.reset();
            }

        }
        catch (IOException e) {
            Log.w("IOException in MPEG2TSWriter::output");
        }
    }

    public void input(byte[] input_bytes, int position, int length, long nalType) {
        try
        {
            writeTS();

            // prepend an access unit delimiter NAL
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Every access unit starts with an access unit delimiter NAL before the caller's data.
            baos.write(mH264AccessUnitDelimiter);
            baos.write(input_bytes, position, length);
            byte[] access_unit = baos.toByteArray();
            writeAccessUnit(access_unit, mTimeStamp);
            // The timestamp advances by a fixed 66 ms per call, whatever the input holds.
            mTimeStamp += mTimeStampIncr;

        }
        catch (IOException e) {
            Log.w("IOException in MPEG2TSWriter::input");
        }
    }
    /**
     * Create a File for saving the transport stream dump
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "androidcamtrans");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // mkdirs can return false when the directory appeared meanwhile, so only a missing
            // directory counts as failure.
            if (! mediaStorageDir.mkdirs()){
                if(!mediaStorageDir.isDirectory()) {
                    Log.e("failed to create directory");
                    return null;
                }
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "VID_"+ timeStamp + ".ts");
        return mediaFile;
    }
}
