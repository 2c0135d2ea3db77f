/*
 * Listens for UDP datagrams on a socket from NetWorkFacade and can send a fixed broadcast request
 * from that same socket. uConnect must run first: it creates the socket only on WiFi and starts a
 * reader thread. That thread blocks in readCommand, logs each datagram through Mlog and hands it
 * as ByteUtil hex text to the UdpReciver. stop ends the loop by clearing the flag, closing the
 * socket and dropping the receiver.
 */
package com.bradenia.erouter.channel.udp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.bradenia.erouter.channel.model.Mlog;
import com.bradenia.erouter.channel.until.ByteUtil;
import com.bradenia.erouter.channel.until.NetWorkFacade;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * UDP 接收机
 *
 */
public class UClient {
	/**
	 * DatagramPacket cuts datagrams longer than this to 1024 bytes.
	 */
	private static final int MAX_BUFFER = 1024;
	private Context ctx;	
	private static final String TAG = "UClient";
	public static final int TIMEOUT = -1;
	public static final int UDP_BROADCAST_PORT = 9998;
	private static final boolean DBG= true;
	private DatagramSocket mSocket;//此处为建立的数据包服务实例
	private boolean readFlag=true;//用于监听是否开始监听命令
	private UdpReciver reciver;
	private static int TIME_INTERVAL = 1500;
	public interface UdpReciver
	{
		void onReceive(String ServerReplyMessage);
	}
	public UClient(Context ctx, UdpReciver reciver){
		this.ctx=ctx;
		this.reciver=reciver;
	}

	/*
	 * 监听设备的UDP消息
	 * @throws Exception
	 */
	
	public int uConnect() throws Exception 
	{
		int result=1;
		int connectType = NetWorkFacade.checkConnectiviy(ctx);
		if(connectType!=ConnectivityManager.TYPE_WIFI)
		{
			// Returns 3 without creating a socket when not on WiFi, and 1 once the socket exists
			// and listening has started.
			result=3;
		}
		else
		{
			mSocket = NetWorkFacade.createUDPSocket(ctx);
			udpRecData(); //开始监听udp接收的消息
		}
		return result;
	}
	

	private void udpRecData(){
		new Thread()
		{
			 public void run() {
				  while (readFlag) {
					 try {
						 Thread.sleep(200);
					 }catch (InterruptedException e) {
						 e.printStackTrace();
					 }
					 byte[] msg = readCommand();//获取服务端 反馈的报文
					 UdpReciver r = reciver;//stop()可能在别的线程里将其置空
						
						if (msg != null && r != null)//获得外部设置的接收报文的情况时
						{
								r.onReceive(ByteUtil.byteArrayToHexStr2(msg));
						}

				  }		
			  }

		}.start();
	}
	
	
	/**
	 * 返回读取到的报文字节
	 * @return
	 */
	private byte[] readCommand()
	{
		byte[] msg=null;
		final byte[] mRecvBuf = new byte[MAX_BUFFER];
		final DatagramPacket mRecv = new DatagramPacket(mRecvBuf, MAX_BUFFER);
		try
		{
			// Blocks until a datagram arrives; closing the socket in stop makes this throw, and
			// the catch then calls stop.
			mSocket.receive(mRecv);  //接收服务端UDP返回的消息
			if(mRecv.getLength() !=0 ){
				// Only the received length is copied out, since the buffer always has MAX_BUFFER
				// bytes.
				byte[] received = new byte[mRecv.getLength()];
				System.arraycopy(mRecv.getData(), 0, received, 0, received.length);
				Mlog mlog=new Mlog();
				DateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 Calendar cal = Calendar.getInstance();
			      String time = myFmt.format(cal.getTime());//时间
			      mlog.setTime(time);
			      mlog.setTitle("UDP接收回复");
			      mlog.setMessage(ByteUtil.byteArrayToHexStr2(received));
			 		mlog.save();
				msg	= received;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			stop();
		}
		return msg;
	}
	
	
	
	/*
	 * 停止接收
	 */
	public void stop() 
	{
		try
		{
			readFlag=false;
			if(mSocket!=null)
			{
				mSocket.close();
			}
			reciver=null;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/*
	 * 发送UDP广播报文
	 * @throws Exception
	 */
	public int broadcast() throws Exception{
		DatagramPacket mSender;
		InetAddress mTransmiter;
		int result=0;
		
		if(DBG) Log.d(TAG, "begin broadcasting.");
			try {
				mTransmiter = InetAddress.getByAddress(NetWorkFacade.IPV4_BROADCAST_ADDRESS);
			} 
			catch(UnknownHostException e) 
			{
				if(DBG) Log.e(TAG, "fail to create broadcast address", e);
				// Returns -1 when the broadcast address cannot be built, otherwise 0 after
				// sending; mSocket must already exist from uConnect.
				return -1;
			}

			mSender = new DatagramPacket(new byte[0], 0);
			mSender.setData(UDPMessage.packetBroadcast(UDPMessage.UDPMessageType.broadcastAP));
			mSender.setAddress(mTransmiter);
			mSender.setPort(UDP_BROADCAST_PORT);
	
			mSocket.send(mSender);
		
	
		return result;
	}
}
