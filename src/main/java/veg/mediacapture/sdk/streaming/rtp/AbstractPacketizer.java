package veg.mediacapture.sdk.streaming.rtp;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Random;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.mediacapture.sdk.streaming.mp4.MP4Config;
import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.rtcp.SenderReport;

abstract public class AbstractPacketizer {
	/**
	 * Length of the fixed RTP header; subclasses write the payload into buffer starting at this
	 * offset.
	 */
	protected static final int rtphl = 12;
	protected RtpSocket socket = null;
	protected SenderReport report = null;
	protected InputStream is = null;
	protected long ts = 0;
	protected int mbitrate = 0;
	protected MediaCaptureConfig mConfigMain = null;
	protected MP4Config mconfig;
	protected MP4Muxj mp4muxHRV;
	protected MP4Muxj mp4muxLRV;
	protected long m_start_time;
	protected int m_state = 0;
	protected InternalDataCallback media_callback = null;

	public AbstractPacketizer() throws IOException {
		// The RTP socket and the sender report get the same random SSRC, so RTCP reports describe
		// this stream; ts also starts at a random value.
		int ssrc = 	new Random().nextInt();
		ts = new Random().nextInt();
		socket = new RtpSocket();
		report = new SenderReport();
		socket.setSSRC(ssrc);
		report.setSSRC(ssrc);
		buffer = socket.getBuffer();
	}

	public void SetMP4MuxHRV(MP4Muxj mp4muxHRV) {
		this.mp4muxHRV = mp4muxHRV;
	}
	public void SetMP4MuxLRV(MP4Muxj mp4muxLRV) {
		this.mp4muxLRV = mp4muxLRV;
	}
	
	public void setInternalDataCallback(InternalDataCallback cb) {
		media_callback = cb; 
	}

	public void setStartTime(long time) {
		m_start_time = time;
	}
	
	public long getStartTime() {
		return m_start_time;
	}

	/** Returns the RTP socket of the stream. **/
	public RtpSocket getRtpSocket() {
		return socket;
	}

	/** Returns the RTCP sender report of the stream. **/
	public SenderReport getRtcpSocket() {
		return report;
	}

	/** Sets the SSRC of the stream. **/
	public void setSSRC(int ssrc) {
		// Sets both so the RTP packets and the RTCP reports keep sharing one SSRC.
		this.socket.setSSRC(ssrc);
		this.report.setSSRC(ssrc);
	}

	/** Returns the SSRC of the stream. **/
	public int getSSRC() {
		return this.socket.getSSRC();
	}

	/** Sets the InputStream the packetizer reads from. **/
	public void setInputStream(InputStream inputStream) {
		this.is = inputStream;
	}

	/** The Time To Live field (TTL) of the IP packet. **/
	public void setTimeToLive(int ttl) throws IOException {
		socket.setTimeToLive(ttl);
	}

	/** Sets the destination address and to which the packets will be sent. **/
	public void setDestination(InetAddress dest, int rtpPort, int rtcpPort) {
		socket.setDestination(dest, rtpPort);
		report.setDestination(dest, rtcpPort);
	}

	/** Starts the packetizer. **/
	public abstract void start(long time) throws IOException;

	/** Stops the packetizer. **/
	public abstract void stop();

	/** Pause the packetizer. **/
	public abstract void pause();

	public abstract boolean is_data_ready();
	/**
	 * Hands the packet to the RTP socket, then updates the number of packets sent, and the total
	 * amount of data sent.
	 * 
	 * @param length
	 *            The length of the packet
	 * @throws IOException
	 **/
	protected void send(int length) throws IOException {
		socket.send(length);
		report.update(length);
	}

	/** Raw packet stored for optimal speed. **/
	protected byte[] buffer;
	
	/**
	 * Hex dump from start up to end (exclusive), each byte prefixed with a comma and without zero
	 * padding, so 0x0A prints as ",a".
	 */
	protected static String printBuffer(byte[] buffer, int start, int end) {
		String str = "";
		for (int i = start; i < end; i++)
			str += "," + Integer.toHexString(buffer[i] & 0xFF);
		return str;
	}	

	/**
	 * Running average over a stream of values, weighting at most COUNT samples.
	 **/
	protected static class Statistics {
		public final static int COUNT = 50;
		private float m = 0, q = 0;

		public void push(long x) {
			// Mean weighted by q, and q stops at COUNT: after 50 samples each new value counts
			// 1/51, e.g. m=10, x=61 gives (500+61)/51 = 11. The first push sets m to x.
			m = (m * q + x) / (q + 1);
			if (q < COUNT) q++;
		}

		public long average() {
			// Truncates the float mean toward zero.
			return (long)m;
		}
	}
	
	public void setConfigMain(MediaCaptureConfig config) {
		mConfigMain = config;
	}
	
	public void setConfig(MP4Config config) {
		mconfig = config;
	} 

	public void setVideoEncodingBitrate(int bitrate) {
		mbitrate = bitrate; 
	}	
}
