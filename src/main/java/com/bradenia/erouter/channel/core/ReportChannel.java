/*
 * Keeps an interactive SSH shell open to a router through JSch and turns its output into
 * single-line messages. The constructor starts a dispatcher HandlerThread and then calls connect.
 * On a background thread, connect checks for WiFi, opens the session and shell, starts the reader
 * loop and reports the login result through ReportLoginResult. The reader thread polls
 * readCommand, which cuts shell output into CRLF-ended lines, keeping partial text in recStr
 * between reads, and posts each line to the dispatcher thread for ReportReceiver. sendMsg writes
 * commands into the shell, and stop closes everything and posts a disconnect notice before ending
 * the dispatcher.
 */
package com.bradenia.erouter.channel.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.bradenia.erouter.channel.until.NetWorkFacade;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ReportChannel{
	
	private Account account;
	private Context ctx;
	
	private ChannelShell channelShell;//用于给你命令
	  private JSch jsch;
	  private Session session;
	  private PrintStream writer;//字节流 对应byte  inputstream in;
	  private InputStream in;
	  private ReportReceiver reportReceiverListener;//接收报文
	  private ReportException reportExceptionListener;//断开连接通知
	  /**
	   * Volatile because connect and stop set it on other threads while the reader loop tests it
	   * on each pass; clearing it ends that loop after its current read.
	   */
	  private volatile boolean readFlag=false;//读取标记
	  private ReportLoginResult reportLoginListener;//返回登录结果
	  
	  private final HandlerThread dispathcerThread;
	  private final Handler dispatcher;// 用于将收到的报文和断开通知在分发线程中传递回去
	/**
	 * Holds shell output read past the last returned line; readCommand takes its next line from
	 * here before it reads the stream again.
	 */
	private String recStr="";
	  
	  public interface ReportReceiver{//报文接收信息
			void onReportReceive(String msg);
	  }
	  
	  public interface ReportException{
			void onReportDisConnect(boolean value);
	  }
	  
	  
	  public interface  ReportLoginResult{
		  void resultLogin(boolean boo);
	  }
	  
	public ReportChannel(Account account,Context ctx,ReportLoginResult reportLoginListener  ){
			this.account=account;
			this.ctx=ctx;
			this.reportLoginListener=reportLoginListener;
			
			//此处则是为了不同的线程之间切换
			dispathcerThread=new HandlerThread("ReportChannel-dispatcher");
			dispathcerThread.start();
			// The Handler is bound to the dispatcher thread's looper, so every Runnable posted to
			// it runs on that thread in post order.
			dispatcher=new Handler(dispathcerThread.getLooper());
			//Looper表示一个消息源，不断地读取消息，然后调用Handler来处理
			try {
				connect();
		  } catch (Exception e) {
			e.printStackTrace();
			// connect only starts a thread, so WiFi and SSH failures are reported from inside that
			// thread, not through this catch.
			reportLoginListener.resultLogin(false);
	      } 
	 }
			
		  
		public boolean getStatus()
		{
			// Valid only after the connect thread has assigned session; until then session is
			// null.
			return this.session.isConnected();
		}
		
		public int sendMsg(String data)//向服务端发送命令 ,只是发送，返回报文另外有保存，执行一条命令执行一条回复
		{
			int result=0;
			
			try {
				String msg1=data+"\n";
				// writer exists only after the shell channel has opened, so a successful login
				// must come first; the newline makes the shell run the line, and any reply arrives
				// later through the receiver listener, not as this return value.
				writer.write(msg1.getBytes());
				result =1;
				
			} catch (IOException e) 
			{
				result=0;
			}
			return result;
		}
		/*
		    *   链接到服务器
		*/
		public void connect() throws Exception 
		{
			// All blocking network work runs on this new thread, so the constructor returns at
			// once and the outcome comes only through resultLogin, which is called on this thread
			// rather than on the dispatcher.
			new Thread()
			{
			 public void run() 
			  {
				  int connectType = NetWorkFacade.checkConnectiviy(ctx);
				  if(connectType!=ConnectivityManager.TYPE_WIFI)
				  {
					  // Without WiFi the dispatcher thread is ended here, so this instance cannot
					  // deliver messages afterwards.
					  dispathcerThread.quit();
					  reportLoginListener.resultLogin(false);
				  }
				  else
				  {
					try {
						  jsch = new JSch();//创建jsch实例
						  session = jsch.getSession(account.getRouterUser(), account.getHostName(), account.getPort());
						  session.setPassword(account.getRouterPassword());
						  LanSession.setKnownHosts(ctx, jsch, session);//首次连接记下主机key，之后只认这把key
						 
						  session.connect();
						  if(session==null)
						  {
							  reportLoginListener.resultLogin(false);
						  }
						  else
						  {
							  channelShell = (ChannelShell)session.openChannel("shell");//执行交互式命令的 shell，返回流一样的可以进行交互的通道。
							  writer = new PrintStream(channelShell.getOutputStream(), true); //获取输出流，写入数据
						      in = channelShell.getInputStream();//获取远程实例 的输入流
						      channelShell.connect();
						  
						      if(channelShell==null)
						      {
						    	  reportLoginListener.resultLogin(false);
						      }
						      else
						      {
						    	  // The flag is set before the reader starts so its loop does not
						    	  // exit on the first check, and success is reported only once
						    	  // reading has begun.
						    	  readFlag=true;
						    	  sshRecData();
						    	  reportLoginListener.resultLogin(true);
						      }
						  }
					  } 
					catch (Exception e) 
					{
						  // Each resource is checked for null because the exception may come from
						  // any step, so only what was created before the failure is closed.
						  if(session!=null)session.disconnect();
						  if(in!=null)
						  {
							  try {
								  in.close();
							  } catch (IOException e1) {
								e1.printStackTrace();
							  }
						  } 
						  if(writer!=null)writer.close();
						  if(channelShell!=null)channelShell.disconnect();
						  readFlag=false;
						  dispathcerThread.quit();
						  reportLoginListener.resultLogin(false);
					}
				  }
			}	
		}.start();	
		}
/**
 * 接收到数据的接口
 * @return
 */
		public ReportReceiver getReportReceiverListener() {
			return reportReceiverListener;
		}

		public void setReportReceiverListener(ReportReceiver reportReceiverListener) {
			this.reportReceiverListener = reportReceiverListener;
		}

		public ReportException getReportExceptionListener() {
			return reportExceptionListener;
		}

		public void setReportExceptionListener(ReportException reportExceptionListener) {
			this.reportExceptionListener = reportExceptionListener;
		}
		/*
		 * 接收报文的开始
		 */
		
		private void sshRecData() 
		{
			new Thread()
			{
			  public void run() 
			  {
				 // Polls every 100 ms; readCommand returns at most one line per call, so several
				 // lines from one read are delivered one per pass.
				 while (readFlag) 
				 {
				  try {
						  Thread.sleep(100);
				  } 
				  catch (InterruptedException e) 
				  {
						e.printStackTrace();
				  }
				  try {
					   //获得服务端发来的报文
					  final String msg = readCommand();
						// A null result means there is no complete line yet or the stream has
						// ended; if no receiver is set, the line is dropped.
						if (msg != null && reportReceiverListener != null)//获得外部设置的接收报文的情况
						{
								// Delivery moves to the dispatcher thread so the listener does not
								// hold up reading, and exceptions from the listener are caught
								// there.
								dispatcher.post(new Runnable() 
								{
									public void run()
									{
										try
										{
												reportReceiverListener.onReportReceive(msg);
										} 
										catch (Exception e)
										{
											e.printStackTrace();
											
										}
									}
								});
						}
							
						
					} 
				  	catch (IOException e) 
					 {
						e.printStackTrace();				
				    } 
				  
				 }		
			  }
			}.start();
			}
		
		
		/**
		 * 返回读取到的命令字符串 此处接收的
		 * @return
		 * @throws IOException
		 */
		
		public String readCommand() throws IOException 
		{
			String str = null;
			// 上次读到的多行中还有完整的一行时先返回它
			if(recStr.contains("\r\n"))
			{
				String[] recs=recStr.split("\r\n", 2);
				recStr=recs[1];
				return recs[0];
			}
			
			StringBuilder sb = new StringBuilder();
			try
			{
				byte[] buf = new byte[1024];
				// Blocks until the shell sends data; a result of -1 means the stream has ended and
				// is handled as a disconnect.
				int i = in.read (buf,0,1024);//获取输入资源 先读到缓冲区中
				if (i < 0) 
				{
					 stop();					
				} 
				else 
				{
					sb.append(new String(buf, 0, i));//加上缓冲区中读到的内容
					String rStr=sb.toString();
							
					if(rStr.length()==0||rStr.length()==0)
					{
					}
					else
					{
						// Every occurrence of this literal is removed from the new chunk before
						// the line split.
						rStr = rStr.replaceAll("@Bradenia:/root#", "");  		
						if(rStr.contains("\r\n"))
						{
							// Example: recStr "ab" and a read of "cd\r\nef\r\n" return "abcd" and
							// leave "ef\r\n", so the next call returns "ef" without reading the
							// stream.
							String rStr1=recStr+rStr;//拆分
							String[] recs=rStr1.split("\r\n", 2);
							recStr=recs[1];
							str=recs[0];
						}
						else
						{
							// A chunk without a line end is only buffered, and null is returned.
							recStr+=rStr;
						}
							
					}	
							
				}
		    } 
			catch (IOException e) 
			{
				e.printStackTrace();
				stop();
		    }	
			return str;//此处只是获得里面的字符串
		}


		/*
		 * 停止接受流
		 */
		public void stop() 
		{
			try
			{
				// Cleared first so the reader loop stops at its next check.
				readFlag=false;
				if(in!=null)//连接失败时流未建立
				{
					in.close();
					writer.close();
					channelShell.disconnect();
					session.disconnect();
					
					 // The notice is queued behind any messages already posted, so those are
					 // delivered first; only then does the dispatcher thread quit.
					 dispatcher.post(new Runnable() {
					      public void run() {
								try {
									reportExceptionListener.onReportDisConnect(true);
								} catch (Exception e) {
									e.printStackTrace();
									
								}
								dispathcerThread.quit();
					      }
					    });
					
				}
			} 
			catch (IOException e)
			{

				
			}
			
			
		}
		
	 

}
