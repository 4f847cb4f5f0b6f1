/*
 * Loads map data for a key in two passes on two background threads: first from files cached on the
 * device, then from a server. Results reach a listener through a handler on the main side.
 * asyncGetMapData packs the listener, the local info and data file paths, the two request URLs and
 * the key into one list and posts it to the local thread. That thread reads the cached info list,
 * reports a group list or a parsed data file right away, and then always hands the same list plus
 * the local infos to the net thread. The net thread fetches the server info list, compares it with
 * the local one, downloads and caches what changed, and finishes with an end message carrying an
 * error code.
 */
package com.zalmevex.mapview.util.datautil;

import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import com.zalmevex.mapview.cobject.MapData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapDataUtil {

	/**
	 * One entry of an info list: type is "data" or "group", data entries carry length and version,
	 * and group entries carry subKeys. In a list, the first entry describes the requested key and,
	 * for a group, the remaining entries are its members.
	 */
	public static class DataInfo
	{
		public boolean fileInLocal = false;
		
		String type;
		
		public int length;
		
		public long version;
		
		public String name;
		
		public String dataKeys;
		
		public String subKeys;
		
		public boolean isData()
		{
			return type.equalsIgnoreCase("data");
		}
		
		public boolean isGroup()
		{
			return type.equalsIgnoreCase("group");
		}
		
		/**
		 * Compares type, name and key ignoring case, and compares subKeys only when either side
		 * has one. Version and length are not compared, so a group counts as unchanged even when a
		 * member's data version moved.
		 */
		public boolean isListEquals(Object obj)
		{
			boolean equlas = false;
			if(obj!=null&&obj.getClass() == getClass())
			{
				DataInfo info2 = (DataInfo)obj;
				equlas = type.equalsIgnoreCase(info2.type)&& name.equalsIgnoreCase(info2.name)&&dataKeys.equalsIgnoreCase(info2.dataKeys);
				if(equlas)
				{
					if(subKeys !=null||info2.subKeys!=null)
						equlas = subKeys.equalsIgnoreCase(info2.subKeys);
				}
			}
			return equlas;
		}

		/**
		 * Copies every field of the other DataInfo form except fileInLocal, which stays false.
		 */
		public DataInfo(MapDataUtil20.DataInfo info)
		{
			type = info.type;
			length = info.length;
			version = info.version;
			name = info.name;
			dataKeys = info.dataKeys;
			subKeys = info.subKeys;
		}

		public DataInfo() {
		}
	}
	
	/**
	 * asyncStringMessage, asyncRecvData and asyncProgress are called directly on the worker
	 * threads, while onRecvEnd, onRecvList and onRecvData arrive through mainThreadHandler. The
	 * value asyncRecvData returns is what later reaches onRecvData.
	 */
	public static interface OnRecvDataLitener
	{
		public void asyncStringMessage(String msg);
		
		public Object asyncRecvData(DataInfo info,MapData data);
		
		public void asyncProgress(float progress);
		
		public void onRecvEnd(String dataKey,int error);
		
		public void onRecvList(DataInfo masterDataInfo,ArrayList<DataInfo> infos);
		
		public void onRecvData(DataInfo info,Object data);
	}
	
	/**
	 * Error codes passed to onRecvEnd.
	 */
	public static final int ERROR_NOERROR = 0;
	
	public static final int ERROR_INFO_ERROR = 1;
	
	public static final int ERROR_DATA_ERROR = 2;
	
	public static final int ERROR_NET_ERROR = 3;
	
 	/**
 	 * What codes for mainThreadHandler; each message's obj is a three-element list whose first
 	 * element is the listener.
 	 */
 	private static final int MSG_MAIN_READ_END = 1;
	
	private static final int MSG_MAIN_RECV_INFO = MSG_MAIN_READ_END+1;
	
	private static final int MSG_MAIN_RECV_DATA = MSG_MAIN_RECV_INFO+1;
	
	static volatile Handler netThreadHandler;
	
	static volatile Handler localThreadHandler;
	
	/**
	 * Created during class initialization, so it dispatches on the looper of the thread that first
	 * loads MapDataUtil; that thread needs a Looper, such as the main thread.
	 */
	private static Handler mainThreadHandler = new Handler(new Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The second and third list elements depend on what: the key and error code, the
			// master info and member list, or the info and the converted data.
			ArrayList args = (ArrayList)msg.obj;
			OnRecvDataLitener litener = (OnRecvDataLitener) args.get(0);
			if(msg.what == MSG_MAIN_READ_END)
			{
				litener.onRecvEnd(args.get(1).toString(),(Integer)args.get(2));
			}
			else if(msg.what == MSG_MAIN_RECV_INFO)
			{
				litener.onRecvList((DataInfo)args.get(1),(ArrayList<DataInfo>) args.get(2));
			}
			else if(msg.what == MSG_MAIN_RECV_DATA)
			{
				litener.onRecvData((DataInfo)args.get(1), args.get(2));
			}
			return true;
		}
	});
	
	/**
	 * Each thread prepares a Looper, publishes its handler through a volatile field and loops
	 * forever, so each queue handles one request at a time, in order.
	 */
	static
	{
		// reads the locally cached info and data files
		Thread localThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				localThreadHandler = new Handler(new Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						ArrayList arrayList = (ArrayList) msg.obj;
						OnRecvDataLitener litener = (OnRecvDataLitener) arrayList.get(0);
						String infoFileName = arrayList.get(1).toString();
						String dataFileName = arrayList.get(2).toString();
						ArrayList<DataInfo> infos = getFileInfos(infoFileName);
						// With no cache, infos is null or empty and only the server pass runs;
						// infos is still passed on so the net thread sees there is nothing to
						// compare.
						if(infos == null || infos.size()==0)
						{
							sendNetData(msg.obj, infos);
						}
						else {
							DataInfo info = infos.get(0);
							if(info.isGroup())
							{
								// The list is copied before the master entry is dropped because
								// the full list still goes to the net thread for comparison.
								ArrayList<DataInfo> subInfos = new ArrayList<MapDataUtil.DataInfo>();
								subInfos.addAll(infos);
								subInfos.remove(0);
								sendMessage(litener, info, subInfos);
								sendNetData(msg.obj, infos);
							}
							else if(info.isData())
							{
								litener.asyncStringMessage("\ufffd\ufffd\u0221\ufffd\ufffd\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd...");
								MapData data = new MapData();
								// A cached data file that fails to parse only produces a message
								// here; the net pass then finds the same parse failure and
								// downloads the file again.
								if(data.formatData(dataFileName))
								{
									sendMessage(litener, info, litener.asyncRecvData(info, data));
								}
								else {
									litener.asyncStringMessage("\ufffd\ufffd\u0221\ufffd\ufffd\u037c\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u02a7\ufffd\u0723\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
								}
								sendNetData(msg.obj, infos);
							}
							else {
								sendNetData(msg.obj, infos);
							}
						}
						return true;
					}
				});
				Looper.loop();
			}
		});
		localThread.start();
		
		// compares the local copy with the server and downloads updates
		Thread netThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				netThreadHandler = new Handler(new Callback() {
					
					@Override
					public boolean handleMessage(Message msg) {
						ArrayList args = (ArrayList) msg.obj;
						// args holds the request list built by asyncGetMapData and the local infos
						// read by the local thread; the indexes below follow the order set there.
						ArrayList mainArgs =(ArrayList) args.get(0);
						ArrayList<DataInfo> localInfos = (ArrayList<DataInfo>) args.get(1);
						OnRecvDataLitener litener = (OnRecvDataLitener) mainArgs.get(0);
						String infoFileName = mainArgs.get(1).toString();
						String dataFileName = mainArgs.get(2).toString();
						String infoURL = mainArgs.get(3).toString();
						String dataURL = mainArgs.get(4).toString();
						String dataKeys = mainArgs.get(5).toString();
						
						// getUrlString returns the first line of the response, null when the
						// response is empty, and an empty string when the request throws. An empty
						// string fails JSON parsing and gives an empty list, which the size check
						// below catches.
						String infoJSON = getUrlString(infoURL);
						if(infoJSON == null)
						{
							sendMessage(litener, dataKeys, ERROR_NET_ERROR);
						}
						else
						{
							ArrayList<DataInfo> mapInfos = getInfoFromJSONString(infoJSON);
							if(mapInfos == null||mapInfos.size()==0)
							{
								sendMessage(litener, dataKeys, ERROR_NET_ERROR);
							}
							else {
								// download when the local copy is missing, differs or is older
								boolean downloadData = false;
								// The decision rests on the first entries: a change of type, a
								// group whose list differs in size or in any entry, or a data file
								// that is unreadable or older than the server's. Example: a local
								// file at version 3 against server version 4 downloads, while
								// equal versions skip the download.
								if(localInfos == null||localInfos.size()==0)
									downloadData = true;
								else if(localInfos.get(0).isData()!=mapInfos.get(0).isData()||
										localInfos.get(0).isGroup()!=mapInfos.get(0).isGroup())
								{
									downloadData = true;
								}
								else if(localInfos.get(0).isGroup())
								{
									if(localInfos.size() != mapInfos.size())
										downloadData = true;
									else {
										for(int i=0;i<localInfos.size();i++)
											if(!localInfos.get(i).isListEquals(mapInfos.get(i)))
											{
												downloadData = true;
												break;
											}
									}
								}
								else if(localInfos.get(0).isData())
								{
									// The local version is read from the cached data file itself,
									// not from the cached info list.
									MapData data = new MapData();
									if(!data.formatData(dataFileName))
									{
										downloadData = true;
									}
									else if(data.version<mapInfos.get(0).version)
									{
										downloadData = true;
									}
									
								}
								else {
									// A first entry that is neither data nor group ends the
									// request with a data error and skips the download step.
									sendMessage(litener, dataKeys, MapDataUtil.ERROR_DATA_ERROR);
									return true;
								}
								
								
								if(downloadData)
								{
									litener.asyncStringMessage("\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..");
									DataInfo info = mapInfos.get(0);
									if(info.isGroup())
									{
										// For a group, only the info list is cached and reported;
										// member data is not fetched here.
										saveStringToFile(infoFileName, infoJSON);
										ArrayList<DataInfo> subInfos = new ArrayList<MapDataUtil.DataInfo>(mapInfos);
										subInfos.remove(0);
										sendMessage(litener, info, subInfos);
										sendMessage(litener, dataKeys, ERROR_NOERROR);
									}
									else if(info.isData())
									{
										OutputStream os = null;
										InputStream is = null;
										try {
											// The info JSON is written before the data download
											// starts, so it is cached even when the download
											// fails.
											saveStringToFile(infoFileName, infoJSON);
											os = new FileOutputStream(new File(dataFileName));
											is = new URL(dataURL).openStream();
											int total =0;
											byte[] bytes = new byte[1024];
											int len = 0;
											while((len=is.read(bytes))>0)
											{
												total += len;
												// Progress is the bytes received over the length
												// from the info list; for example, 512 of 2048 bytes
												// reports 0.25.
												litener.asyncProgress((((float)total)/info.length));
												os.write(bytes, 0, len);
											}
											os.close();
											is.close();
											// The downloaded file is parsed again so that only a
											// readable file reports success; asyncRecvData runs
											// here on the net thread.
											MapData data = new MapData();
											if(data.formatData(dataFileName))
											{
												// asyncRecvData returns Object, so this call
												// resolves to the Object overload and posts
												// onRecvData, not onRecvList.
												sendMessage(litener, info, litener.asyncRecvData(info, data));
												sendMessage(litener, dataKeys, ERROR_NOERROR);
											}
											else {
												sendMessage(litener, dataKeys, ERROR_NET_ERROR);
											}
										} catch (Exception e) {
											e.printStackTrace();
											sendMessage(litener, dataKeys, ERROR_NET_ERROR);
										} finally {
											try {
												if(os != null)
													os.close();
												if(is != null)
													is.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									else {
										sendMessage(litener, dataKeys, MapDataUtil.ERROR_DATA_ERROR);
									}
								}
								else {
									// The local copy is current and the listener already got it
									// from the local pass, so only the end message is sent.
									sendMessage(litener, dataKeys, MapDataUtil.ERROR_NOERROR);
								}
							}
						}
						return true;
					}
				});
				Looper.loop();
			}
		});
		netThread.start();
	}
	
	/**
	 * Passes an empty otherParam, so both URLs end at the key.
	 */
	public static void asyncGetMapData(OnRecvDataLitener litener,String localDataPath,String mapDataURL,String mapKey,String dataKey)
	{
		asyncGetMapData(litener, localDataPath, mapDataURL, mapKey, dataKey, "");
	}

	public static void asyncGetMapData(OnRecvDataLitener litener,String localDataPath,String mapDataURL,String mapKey,String dataKey,String otherParam)
	{
		// A null key becomes "", which makes each file name its directory followed by a slash.
		if(dataKey==null)
			dataKey ="";
		ArrayList arrayList = new ArrayList();
		arrayList.add(litener);
		arrayList.add(getInfoFileName(localDataPath, dataKey));
		arrayList.add(getDataFileName(localDataPath, dataKey));
		arrayList.add(getMapInfoURL(mapDataURL, mapKey, dataKey, otherParam));
		arrayList.add(getMapDataURL(mapDataURL, mapKey, dataKey, otherParam));
		arrayList.add(dataKey);
		
		// The local thread starts in the static block and sets its handler on its own schedule, so
		// the first call may wait here in 10 ms steps.
		while(localThreadHandler == null)
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		localThreadHandler.sendMessage(localThreadHandler.obtainMessage(0,arrayList));
	}
	
	private static  String getDataFileName(String localDataPath,String dataKey)
	{
		File file = new File(localDataPath+"/data");
		if(!file.exists())
			file.mkdirs();
		return file.toString()+"/"+dataKey;
	}

	/**
	 * Reads only the first line, matching saveStringToFile, which writes the one-line server
	 * response. Returns null if the file is missing or unreadable.
	 */
	static ArrayList<DataInfo> getFileInfos(String fName)
	{
		ArrayList<DataInfo> infos =null;
		try {
			File file = new File(fName);
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String jsonString = br.readLine();
			infos = getInfoFromJSONString(jsonString);
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * Prefers the app's external "map" directory and falls back to internal storage when
	 * getExternalFilesDir returns null.
	 */
	public static String getFilePath(Context context,String fName)
	{
		File file_dir = context.getExternalFilesDir("map");
		if(file_dir==null)
			file_dir = context.getFilesDir();
		return file_dir.toString()+"/"+fName;
	}
	
	private static String getInfoFileName(String localDataPath,String dataKey)
	{
		File file = new File(localDataPath+"/info");
		if(!file.exists())
			file.mkdirs();
		return file.toString()+"/"+dataKey;
	}

	/**
	 * Each element needs type, name and key; data entries also need length and version, and group
	 * entries need subKeys. A parse error stops the loop but keeps the entries read so far, and
	 * the result is never null.
	 */
	public static ArrayList<DataInfo> getInfoFromJSONString(String data)
	{
		ArrayList<DataInfo> infos = new ArrayList<DataInfo>();
		try {
			JSONArray array = new JSONArray(data);
			for(int i=0;i<array.length();i++)
			{
				DataInfo info = new DataInfo();
				JSONObject object = array.getJSONObject(i);
				info.type = object.getString("type");
				info.name = object.getString("name");
				info.dataKeys = object.getString("key");
				if("data".equalsIgnoreCase(info.type))
				{
					info.length = object.getInt("length");
					info.version = object.getLong("version");
				}
				else if("group".equalsIgnoreCase(info.type))
				{
					info.subKeys = object.getString("subKeys");
				}
				infos.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Plain concatenation: no separator is added before action or before otherParam, so the base
	 * and otherParam must carry their own. For managerKey m1, data key f2 and an empty otherParam
	 * this yields the base followed by action=getData&managerKey=m1&dataKeys=f2.
	 */
	private static String getMapDataURL(String mapDataURL,String mapKey,String dataKey,String otherParam)
	{
		return mapDataURL+"action=getData&managerKey="+mapKey+"&dataKeys="+dataKey+otherParam;
	}
	
	private static String getMapInfoURL(String mapDataURL,String mapKey,String dataKey,String otherParam)
	{
		return mapDataURL+"action=getInfo&managerKey="+mapKey+"&dataKeys="+dataKey+otherParam;
	}
	
	static String getUrlString(String urlString)
	{
		String result = "";
		BufferedReader br = null;
		try {
			URL url = new URL(urlString);
			br= new BufferedReader(new InputStreamReader(url.openStream()));
			result = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(br != null)
					br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Unlike getFilePath, this creates the internal fallback directory when it is missing.
	 */
	public String getMapDataPath(Context context,String dataKey)
	{
		File dir = context.getExternalFilesDir(dataKey);
		if(dir == null)
		{
			dir = new File(context.getFilesDir().toString()+"/"+dataKey);
			if(!dir.exists())
				dir.mkdirs();
		}
		return dir.toString();
	}
	
	/**
	 * Overwrites the file with the string in the platform default charset; errors are printed and
	 * ignored.
	 */
	static void saveStringToFile(String fname,String string)
	{
		File file = new File(fname);
		try {
			BufferedWriter bw=  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			bw.write(string);
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Posts onRecvData; a call only reaches this overload when the third argument's static type is
	 * not ArrayList<DataInfo>.
	 */
	private static void sendMessage(OnRecvDataLitener litener,DataInfo info,Object data)
	{
		ArrayList args = new ArrayList();
		args.add(litener);
		args.add(info);
		args.add(data);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_RECV_DATA, args));
	}
	
	private static void sendMessage(OnRecvDataLitener litener,DataInfo info,ArrayList<DataInfo> infos)
	{
		ArrayList args = new ArrayList();
		args.add(litener);
		args.add(info);
		args.add(infos);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_RECV_INFO, args));
	}
	
	private static void sendMessage(OnRecvDataLitener litener,String dataKey,int error)
	{
		ArrayList args = new ArrayList();
		args.add(litener);
		args.add(dataKey);
		args.add(error);
		mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_READ_END, args));
	}
	
	/**
	 * Waits for the net thread's handler the same way asyncGetMapData waits for the local one,
	 * then queues the request list together with the local infos.
	 */
	static void sendNetData(Object mainArgs,ArrayList<DataInfo> datainfos)
	{
		while(netThreadHandler == null)
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		ArrayList args = new ArrayList();
		args.add(mainArgs);
		args.add(datainfos);
		netThreadHandler.sendMessage(netThreadHandler.obtainMessage(0, args));
	}
}
