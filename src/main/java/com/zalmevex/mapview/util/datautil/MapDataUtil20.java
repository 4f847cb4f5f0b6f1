/*
 * Loads map data for a list of keys, first from info and data files saved on the device and then
 * from a server, and reports the results through a listener. A caller's request goes to a
 * background looper thread that reads the local files, hands its result to a second looper thread
 * that fetches the server info, and downloads and re-reads the files when they differ. Both
 * threads post callbacks to a handler created with the looper of whichever thread first
 * initializes this class. The three handlers are static and shared, so requests are handled one at
 * a time in the order they were sent.
 */
package com.zalmevex.mapview.util.datautil;

import android.content.Context;
import android.os.Handler;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Error flags sit in the low bits and success flags from bit 16 up, so one int can carry both. For
 * example, a local read of one group file and one data file gives INFO_INFO_OK | INFO_DATA_OK =
 * 0x00030000, and a later successful update adds INFO_IS_UPDATE for 0x000B0000.
 */
public class MapDataUtil20 {

    /**
     * info错误
     */
    public static final int ERROR_INFO_ERROR = 0x00000001;
    /**
     * 数据错误
     */
    public static final int ERROR_DATA_ERROR = 0x00000002;
    /**
     * 网络错误
     */
    public static final int ERROR_NET_ERROR = 0x00000004;
    /**
     * 无网络数据
     */
    public static final int ERROR_NO_NET_MESSAGE = 0x00000008;
    /**
     * 无本地数据
     */
    public static final int ERROR_NO_LOCAL_MESSAGE = 0x00000020;
    /**
     * 数据读取正常
     */
    public static final int INFO_DATA_OK = 0x00010000;
    /**
     * 本地有info信息
     */
    public static final int INFO_INFO_OK = 0x00020000;
    /**
     * 网络数据正常
     */
    public static final int INFO_NET_OK = 0x00040000;
    /**
     * 网络版本号正常
     */
    public static final int INFO_NETVERSION_OK = 0x00100000;
    /**
     * 成功更新
     */
    public static final int INFO_IS_UPDATE = 0x00080000;


    /**
     * 主线程
     */
    private static final int MSG_MAIN_READ_END = 1;
    /**
     * These `what` codes select which listener callback the main handler calls; each message's obj
     * is a three-element list that starts with the listener.
     */
    private static final int MSG_MAIN_RECV_INFO = 2;
    private static final int MSG_MAIN_RECV_DATA = 3;

    /**
     * Created in the static block with no explicit Looper, so it runs callbacks on the looper of
     * the thread that first loads the class; that thread must already have a looper.
     */
    private static Handler mainThreadHandler;
    /**
     * Set from the local worker thread after its looper is prepared; volatile so the spin-waits in
     * asyncGetMapData see the value once it is set.
     */
    static volatile Handler localThreadHandler;
    /**
     * Set from the network worker thread; sendNetData sleeps in 10 ms steps until it is non-null,
     * because the thread may not have run yet.
     */
    static volatile Handler netThreadHandler;

    /**
     * onRecvEnd, onRecvList and onRecvData run through the main handler. asyncRecvData is called
     * directly on the local or network worker thread, and the object it returns is passed back to
     * onRecvData.
     */
    public interface  OnRecvDataLitener {
        /**
         * 读取结束时调用
         * @param keys
         * @param readFlag
         */
       void onRecvEnd(ArrayList<String> keys, int readFlag);

        /**
         * 加载info后返回
         * @param group
         * @param items
         */
        void onRecvList(ArrayList<DataInfo> group, ArrayList<ArrayList<DataInfo>> items);

        /**
         * 加载data后返回
         * @param info
         * @param data
         */
        void onRecvData(ArrayList<DataInfo> info, Object data);

        /**
         * 在异步线程中加载数据
         */
        Object asyncRecvData(ArrayList<DataInfo> info, ArrayList<MapData> data);

        /**
         * 在异步读取或加载过程中，提示的消息
         * @param string
         */
        void asyncStringMessage(String string);

        /**
         * 在异步读取或加载过程中，提示的进度
         * @param progress
         */
        void asyncProgress(float progress);
    }




    static {
        // Unpacks a three-element list [listener, first value, second value]; the casts depend on
        // the matching sendMessage overload having built the list for that `what` code.
        mainThreadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ArrayList<Object> data = (ArrayList<Object>) msg.obj;
                OnRecvDataLitener listener = (OnRecvDataLitener) data.get(0);
                if(msg.what == MSG_MAIN_READ_END) {
                    listener.onRecvEnd((ArrayList<String>) data.get(1), ((Integer) data.get(2)).intValue());
                } else if(msg.what == MSG_MAIN_RECV_INFO) {
                    listener.onRecvList((ArrayList<DataInfo>) data.get(1),
                            (ArrayList<ArrayList<DataInfo>>) data.get(2));
                } else if(msg.what == MSG_MAIN_RECV_DATA) {
                    listener.onRecvData((ArrayList<DataInfo>) data.get(1),
                            data.get(2));
                }
                // Returning true marks the message as handled, so the Handler does not pass it on
                // to its own handleMessage.
                return true;
            }
        });

        //子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A looper is prepared on this new thread so that the Handler below is bound to it
                // and its messages run here, not on the caller's thread.
                Looper.prepare();
                localThreadHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        /**
                         * msg传过来的集合包括
                         * 0 : listener
                         * 1 : info 的相关路径信息，String类型
                         * 2 : data 的路径信息，String类型
                         * 3 : info 的url路径
                         * 4 : data 的url路径
                         * 5 : info 的key
                         */
                        OnRecvDataLitener listener = null;
                        ArrayList<String> infoFilePathList = null;
                        ArrayList<String>  dataFilePathList = null;

                        // msg.obj is the six-element list built by asyncGetMapData; it is
                        // forwarded unchanged to the network thread, which unpacks it again.
                        ArrayList<Object> src = (ArrayList<Object>) msg.obj;

                        listener = (OnRecvDataLitener) src.get(0);
                        infoFilePathList = (ArrayList<String>) src.get(1);
                        dataFilePathList = (ArrayList<String>) src.get(2);

                        // Returns null if any key's info file is missing, unreadable or empty, so
                        // every list here has a first element that readLocalByInfos can use as its
                        // root.
                        ArrayList<ArrayList<DataInfo>> infos = getFilesInfos(infoFilePathList);
                        if(infos == null) {
                            //info获取错误
                            sendNetData(msg.obj, null, ERROR_NO_LOCAL_MESSAGE);
                        } else {
                            ArrayList<DataInfo> groupInfos = new ArrayList<DataInfo>();
                            ArrayList<ArrayList<DataInfo>> groupList = new ArrayList<ArrayList<DataInfo>>();
                            ArrayList<DataInfo> dataInfos = new ArrayList<DataInfo>();
                            ArrayList<MapData> dataList = new ArrayList<MapData>();
                            int[] readFlag = new int[1];
                            // readFlag is a one-slot array so readLocalByInfos can return the flag
                            // bits along with its boolean.
                            boolean isReadSuccess = readLocalByInfos(infos, dataFilePathList, groupInfos,
                                    groupList, dataInfos, dataList, readFlag);
                            // Group lists are posted before data, and both are posted before the
                            // request goes to the network thread. Because the main handler is
                            // first in, first out, these callbacks come before any from the
                            // network pass.
                            if(isReadSuccess) {
                                if(groupInfos.size() > 0) {
                                    sendMessage(listener, groupInfos, groupList);
                                }
                                // asyncRecvData runs here on the local worker thread, and its
                                // result travels to onRecvData on the main handler.
                                if(dataInfos.size() > 0) {
                                    //本地有那就先读取本地的
                                    sendMessage(listener, dataInfos, listener.asyncRecvData(dataInfos, dataList));
                                }
                                //本地读取成功之后还得去网络异步读取更新
                                sendNetData(msg.obj, infos, readFlag[0]);
                            } else {
                                // On a failed read, readLocalByInfos has already cleared the info
                                // and data bits, so the flag reduces to ERROR_NO_LOCAL_MESSAGE.
                                // Null infos make checkUpdate ask for a full download.
                                sendNetData(msg.obj, null, readFlag[0] | ERROR_NO_LOCAL_MESSAGE);
                            }
                        }
                        return true;
                    }
                });
                // Blocks this thread in its message loop for the life of the process.
                Looper.loop();
            }
        }).start();

        //子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Every request ends here with exactly one onRecvEnd. It comes either early with
                // ERROR_NET_ERROR or after the update check.
                netThreadHandler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        ArrayList<Object> src = (ArrayList<Object>) msg.obj;
                        OnRecvDataLitener listener = null;
                        ArrayList<String> infoFilePathList = null;
                        ArrayList<String>  dataFilePathList = null;
                        ArrayList<String>  infoUrlList = null;
                        ArrayList<String>  dataUrlList = null;
                        ArrayList<String> keyList = null;
                        // The outer list from sendNetData holds [local thread's list, local infos
                        // or null, flag]; the original request list is pulled from index 0 next.
                        ArrayList<ArrayList<DataInfo>> localInfos = (ArrayList<ArrayList<DataInfo>>) src.get(1);
                        int readFlag = ((Integer) src.get(2)).intValue();

                        src = (ArrayList<Object>) src.get(0);
                        listener = (OnRecvDataLitener) src.get(0);
                        infoFilePathList = (ArrayList<String>) src.get(1);
                        dataFilePathList = (ArrayList<String>) src.get(2);
                        infoUrlList = (ArrayList<String>) src.get(3);
                        dataUrlList = (ArrayList<String>) src.get(4);
                        keyList = (ArrayList<String>) src.get(5);

                        // One info URL is fetched per key, so the index lines up with the path and
                        // URL lists built in asyncGetMapData.
                        int fileCount = keyList.size();

                        ArrayList<String> infoStringList = new ArrayList<String>();
                        ArrayList<ArrayList<DataInfo>> netInfos = new ArrayList<ArrayList<DataInfo>>();

                        for(int i = 0; i < fileCount; i++) {
                            String infoUrl = infoUrlList.get(i);
                            // getUrlString gives null for an empty response body and an empty
                            // string on an exception. An empty string parses to an empty list, so
                            // both cases end with ERROR_NET_ERROR.
                            String str = getUrlString(infoUrl);
                            if(str == null) {
                                sendMessage(listener, keyList, readFlag | ERROR_NET_ERROR);
                                return  true;
                            }
                            ArrayList<DataInfo> info = getInfoFromJSONString(str);
                            if(info == null || info.size() == 0) {
                                //出现错误了
                                sendMessage(listener, keyList, readFlag | ERROR_NET_ERROR);
                                return  true;
                            }
                            // The raw JSON line is kept so that downloadToLocal can write it to
                            // the info file unchanged.
                            infoStringList.add(str);
                            netInfos.add(info);
                        }

                        //检测数据是否有更新
                        boolean isMapUpdate = checkUpdate(localInfos, netInfos, dataFilePathList);
                        boolean downloadSuccess = true;
                        // checkUpdate returns true when local infos are null, so a failed local
                        // read always leads to a download.
                        if(isMapUpdate) {
                            //有更新，下载到本地
                            downloadSuccess = downloadToLocal(netInfos, infoStringList, infoFilePathList, dataFilePathList, dataUrlList);
                            // A download that fails partway can leave earlier keys' files already
                            // rewritten, since downloadToLocal stops at the first failure.
                            if(!downloadSuccess) {
                                readFlag |= ERROR_NET_ERROR;
                                readFlag |= ERROR_NO_NET_MESSAGE;
                            }
                        }
                        // The new files are read again with readLocalByInfos, so the listener
                        // receives data parsed from disk, not from memory.
                        if(isMapUpdate && downloadSuccess) {
                            //下载成功，提示有更新
                            ArrayList<DataInfo> groupInfos = new ArrayList<DataInfo>();
                            ArrayList<ArrayList<DataInfo>> groupList = new ArrayList<ArrayList<DataInfo>>();
                            ArrayList<DataInfo> dataInfos = new ArrayList<DataInfo>();
                            ArrayList<MapData> dataList = new ArrayList<MapData>();
                            int[] readFlag2 = new int[1];
                            boolean isReadSuccess = readLocalByInfos(netInfos, dataFilePathList, groupInfos,
                                    groupList, dataInfos, dataList, readFlag2);
                            if(isReadSuccess) {
                                // INFO_IS_UPDATE is set only when both the download and the
                                // re-read succeed.
                                readFlag |= INFO_IS_UPDATE;
                                if(groupInfos.size() > 0) {
                                    sendMessage(listener, groupInfos, groupList);
                                }
                                if(dataInfos.size() > 0) {
                                    sendMessage(listener, dataInfos, listener.asyncRecvData(dataInfos, dataList));
                                }
                            } else {
                                // The readFlag2 bits from the re-read are dropped; only this error
                                // bit is added to the request's flag.
                                readFlag |= ERROR_NO_NET_MESSAGE;
                            }
                        }

                        //读取完毕

                        sendMessage(listener, keyList, readFlag);
                        // Reached both with and without an update; onRecvEnd gets the key list
                        // passed to asyncGetMapData.
                        return  true;
                    }
                });
                Looper.loop();
            }
        }).start();
    }


    /**
     * Sorts each file's info list by its first entry. A group root goes to groupInfos, with the
     * remaining entries as its items, and a data root is parsed from the same index in
     * dataFilePathList. The output lists are appended to, not cleared, and at the first bad file
     * the method returns false, leaving earlier entries in them.
     */
    static boolean readLocalByInfos(ArrayList<ArrayList<DataInfo>> infos, ArrayList<String> dataFilePathList,
                                    ArrayList<DataInfo> groupInfos, ArrayList<ArrayList<DataInfo>> groupList,
                                    ArrayList<DataInfo> dataInfos, ArrayList<MapData> mapDataList, int[] outFlag) {
        int fileCount = infos.size();
        for(int i = 0; i < fileCount; i++) {
            ArrayList<DataInfo> info = infos.get(i);
            // Callers pass only non-empty lists; getFilesInfos and the network size check make
            // sure of that.
            DataInfo root = info.get(0);
            if(root.isGroup()) {
                //这个文件是个group类型的
                ArrayList<DataInfo> items = new ArrayList<DataInfo>();
                items.addAll(info);
                // Drops the root from the copy, so items holds only the group's members; the list
                // in infos is left unchanged.
                items.remove(0);
                groupInfos.add(root);
                groupList.add(items);
                outFlag[0] |= INFO_INFO_OK;
            } else if(root.isData()){
                //这个文件是个数据类型的
                MapData mapData = new MapData();
                // The data file and the info file share an index; both come from the same key in
                // asyncGetMapData.
                boolean isFormatSuccess = mapData.formatData(dataFilePathList.get(i));
                if(!isFormatSuccess) {
                    //这里解析出错
                    outFlag[0] = outFlag[0] &~ (INFO_INFO_OK | INFO_DATA_OK);
                    // Clears INFO_INFO_OK and INFO_DATA_OK, including bits set by earlier files in
                    // this loop, so a partial read does not report success.
                    return false;
                }
                dataInfos.add(root);
                mapDataList.add(mapData);
                outFlag[0] |= INFO_DATA_OK;
            } else {
                //本地数据文件错误了
                outFlag[0] = outFlag[0] &~ (INFO_INFO_OK | INFO_DATA_OK);
                return false;
            }
        }
        return true;
    }

    /**
     * 检测本地和网络上的数据是不是一致的，如果不是则返回true。
     * @param localInfo
     * @param netInfo
     * @return
     */
    static boolean checkUpdate(ArrayList<ArrayList<DataInfo>> localInfo, ArrayList<ArrayList<DataInfo>> netInfo,
                               ArrayList<String> dataFilePathList) {
        if(localInfo == null || localInfo.size() == 0) {
            return true;
        }
        int fileCount = localInfo.size();
        for(int i = 0; i < fileCount; i++) {
            ArrayList<DataInfo> lInfo = localInfo.get(i);
            // netInfo is assumed to be the same length as localInfo; both are built from the same
            // key list.
            ArrayList<DataInfo> nInfo = netInfo.get(i);
            String dataFilePath = dataFilePathList.get(i);
            // Any change in root type (data versus group) counts as an update before any content
            // is compared.
            if(lInfo.get(0).isData() != nInfo.get(0).isData() ||
                    lInfo.get(0).isGroup() != nInfo.get(0).isGroup() ) {
                //两个数据的类型起码是一样的啊
                return true;
            }
            if(lInfo.get(0).isGroup()) {
                //这个是group
                if(lInfo.size() != nInfo.size()) {
                    return true;
                }
                // Entries are compared in order with isListEquals, which ignores length and
                // version, so only changes to type, name, keys or subKeys count.
                for(int j = 0; j < lInfo.size(); j++) {
                    if(!lInfo.get(j).isListEquals(nInfo.get(j))) {
                        return true;
                    }
                }
            } else if(lInfo.get(0).isData()){
                //这个是数据
                MapData mapData = new MapData();
                // The local version comes from parsing the saved data file, not from the local
                // info file; an unreadable data file forces an update.
                boolean isFormatSuccess = mapData.formatData(dataFilePath);
                if(!isFormatSuccess) {
                    //本地数据有问题
                    return true;
                }
                long lVersion = mapData.version;
                long nVersion = nInfo.get(0).version;
                // Only a newer server version triggers an update; an equal or older one keeps the
                // local file.
                if(lVersion < nVersion) {
                    //应该更新
                    return true;
                }
            } else {
                //本地数据有问题
                return true;
            }
        }
        return false;
    }

    /**
     * 将数据下载到本地
     * @param netInfo
     * @param netInfoString
     * @param infoFilePathList
     * @param dataFilePathList
     * @return
     */
    static boolean downloadToLocal(ArrayList<ArrayList<DataInfo>> netInfo,
                                   ArrayList<String> netInfoString,
                                   ArrayList<String> infoFilePathList,
                                   ArrayList<String> dataFilePathList,
                                   ArrayList<String> dataUrlList) {
        // Writes each key's server info line to its info file; for data roots it also streams the
        // data URL into the data file, overwriting it. Returns false at the first failure.
        int fileCount = netInfo.size();
        for(int i = 0; i < fileCount; i++) {
            ArrayList<DataInfo> info = netInfo.get(i);
            String infoPath = infoFilePathList.get(i);
            String dataPath = dataFilePathList.get(i);
            String dataUrl = dataUrlList.get(i);
            String infoString = netInfoString.get(i);

            // Roots that are neither group nor data are skipped, so nothing is written for them.
            DataInfo root = info.get(0);
            if(root.isGroup()) {
                //这个文件是个group类型的
                if(!saveStringToFile(infoPath, infoString)) {
                    return false;
                }
            } else if(root.isData()){
                //这个文件是个数据类型的
                OutputStream os = null;
                InputStream is = null;
                try {
                    // The info file is written before the data download, so a failed download
                    // leaves the new info next to old or partial data.
                    if(!saveStringToFile(infoPath, infoString)) {
                        return false;
                    }
                    //保存文件
                    os = new FileOutputStream(new File(dataPath));
                    //从网络上得到数据
                    HttpURLConnection connection =
                            (HttpURLConnection)(new URL(dataUrl)).openConnection();
                    // 6 s to connect and 8 s per read, the same limits as getUrlString.
                    connection.setConnectTimeout(6000);
                    connection.setReadTimeout(8000);
                    is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int readSize = 0;
                    // Copies in 1024-byte chunks until read returns a non-positive value.
                    while((readSize = is.read(buffer)) > 0) {
                        os.write(buffer, 0, readSize);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //这里下载出错
                    return false;
                } finally {
                    try {
                        if(os != null) {
                            os.close();
                        }
                        if(is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }



    /**
     * Parses a JSON array of objects with type, name and key. Data entries also need length and
     * version, and group entries need subKeys. On any parse error it returns the entries read
     * before the failure, possibly none, and never null.
     */
    public static ArrayList<DataInfo> getInfoFromJSONString(String jsonString) {
        ArrayList<DataInfo> infos = new ArrayList<DataInfo>();
        try {
            JSONArray ja = new JSONArray(jsonString);
            for(int i = 0; i < ja.length(); i++) {
                DataInfo info = new DataInfo();
                JSONObject object = ja.getJSONObject(i);
                info.type = object.getString("type");
                info.name = object.getString("name");
                info.dataKeys = object.getString("key");
                // Type is compared ignoring case, matching isData and isGroup; other types keep
                // only type, name and dataKeys.
                if("data".equalsIgnoreCase(info.type)) {
                    info.length = object.getInt("length");
                    info.version = object.getLong("version");
                } else if("group".equalsIgnoreCase(info.type)) {
                    info.subKeys = object.getString("subKeys");
                }
                infos.add(info);
            }
        } catch (Exception e) {
            // A missing field or bad JSON ends the loop; the entry being built is not added.
            e.printStackTrace();
        }
        return infos;
    }


    /**
     * 给异步获取MapData
     * @param listener 回调接口
     * @param savePath 保存的路径
     * @param baseURL 请求URL的基地址
     * @param managerKey 此地图的Key
     * @param keys 此次请求要从本地和网络上获取的地图上的数据的Key
     * @return
     */
    public static boolean asyncGetMapData(OnRecvDataLitener listener,
                                    String savePath, String baseURL, String managerKey,
                                    ArrayList<String> keys) {
        // Same request with an empty suffix, so the URLs end with the key.
        return asyncGetMapData(listener, savePath, baseURL, managerKey, keys, "");
    }

    public static boolean asyncGetMapData(OnRecvDataLitener listener,
                                     String savePath, String baseURL, String managerKey,
                                     ArrayList<String> keys, String suffix) {
        // Returns false and sends no message when there are no keys; otherwise it returns true
        // once the request is queued, before any work is done.
        if(keys == null || keys.size() == 0) {
            return false;
        }
        //数据封装

        /**
         * msg传过去的集合包括
         * 0 : listener
         * 1 : info 的相关路径信息，String类型
         * 2 : data 的路径信息，String类型
         * 3 : info 的url路径
         * 4 : data 的url路径
         * 5 : info 的key
         */
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayList<String> infoFilePathList = new ArrayList<String>();
        ArrayList<String> dataFilePathList = new ArrayList<String>();
        ArrayList<String> infoUrlList = new ArrayList<String>();
        ArrayList<String> dataUrlList = new ArrayList<String>();
        // Each key gives an info path, a data path and two URLs at the same index. getInfoFileName
        // and getDataFileName also create the info and data directories on the calling thread.
        for(int i = 0; i < keys.size(); i++) {
            //这里将数据按类型转化了
            infoFilePathList.add(getInfoFileName(savePath, keys.get(i)));
            dataFilePathList.add(getDataFileName(savePath, keys.get(i)));
            infoUrlList.add(getMapInfoURL(baseURL, managerKey, keys.get(i), suffix));
            dataUrlList.add(getMapDataURL(baseURL, managerKey, keys.get(i), suffix));
        }
        list.add(listener);
        list.add(infoFilePathList);
        list.add(dataFilePathList);
        list.add(infoUrlList);
        list.add(dataUrlList);
        // The list order must match the indexes unpacked by both worker handlers.
        list.add(keys);


        //发送消息
        while (localThreadHandler == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The `what` code 0 is unused; the local handler treats every message as a request.
        localThreadHandler.sendMessage(localThreadHandler.obtainMessage(0, list));

        return  true;
    }


    /**
     * 将返回的数据提取出来，告诉监听器消息
     * @param listener
     * @param keys
     * @param readFlag
     */
    private static void sendMessage(OnRecvDataLitener listener, ArrayList<String> keys, int readFlag) {
        // Builds the onRecvEnd message; the int is boxed to an Integer, which the main handler
        // unboxes.
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(listener);
        list.add(keys);
        list.add(readFlag);
        // Posted to the main handler, so the callback runs on that handler's thread, not this
        // worker thread.
        mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_READ_END, list));
    }

    /**
     * Posts a group root list and its member lists for onRecvList.
     */
    private static void sendMessage(OnRecvDataLitener listener, ArrayList<DataInfo> info,
                             ArrayList<ArrayList<DataInfo>> items) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(listener);
        list.add(info);
        list.add(items);
        mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_RECV_INFO, list));
    }

    /**
     * Posts data infos with the result of asyncRecvData for onRecvData; overload choice depends on
     * the static type, so a list of lists picks the group overload instead.
     */
    private static void sendMessage(OnRecvDataLitener listener, ArrayList<DataInfo> info,
                                    Object data) {
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(listener);
        list.add(info);
        list.add(data);
        mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_RECV_DATA, list));
    }

    /**
     * Passes a finished local read to the network thread with the original request list, the local
     * infos or null, and the flag so far.
     */
    static void sendNetData(Object lastData, ArrayList<ArrayList<DataInfo>> infos, int readFlag) {
        while (netThreadHandler ==null) {
            //等待网络线程的Handler创建完成
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //发送消息
        ArrayList<Object> list = new ArrayList<Object>();
        /**
         * msg传过去的集合包括
         * 0 : 本地线程收到的消息数据
         * 1 : 本地读取到的info
         * 2 : 读取标志
         */
        list.add(lastData);
        // Null infos mean the local read failed; checkUpdate then reports an update for every key.
        list.add(infos);
        list.add(readFlag);
        netThreadHandler.sendMessage(netThreadHandler.obtainMessage(0, list));
    }


    /**
     * 返回数据的保存路径。由给定的savePath生成。
     * @param context
     * @param savePath
     * @return
     */
    public String getMapDataPath(Context context, String savePath) {
        // Uses app-specific external storage when available. Otherwise it uses a savePath
        // directory under internal files, creating it if needed.
        File dir = context.getExternalFilesDir(savePath);
        if(dir == null) {
            //没有sd卡
            dir = new File(context.getFilesDir().toString() + "/" + savePath);
            // Only the internal fallback is created here; getExternalFilesDir creates the external
            // directory itself.
            if(!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir.toString();
    }

    /**
     * Reads only the first line, which matches the single line written by saveStringToFile.
     * Returns null if the file cannot be opened or read.
     */
    private static ArrayList<DataInfo> getFileInfos(String filePath) {
        ArrayList<DataInfo> infos = null;
        try {
            File infoFile = new File(filePath);
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile)));
            // getUrlString keeps only the first line of the response, so an info file written by
            // this class holds one line.
            String str = br.readLine();
            infos = getInfoFromJSONString(str);
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null, unlike an empty list, marks an I/O failure; getFilesInfos treats both as a
            // missing file.
            infos = null;
        }
        return infos;
    }

    /**
     * All or nothing: returns null if any path fails or parses to no entries, otherwise one info
     * list per path in the same order.
     */
    static ArrayList<ArrayList<DataInfo>> getFilesInfos(ArrayList<String> filePaths) {
        ArrayList<ArrayList<DataInfo>> result = new ArrayList<ArrayList<DataInfo>>();
        for(int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            ArrayList<DataInfo> info = getFileInfos(filePath);
            if(info == null || info.size() == 0) {
                return null;
            } else {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * 得到地图信息Json串所在的URL
     * @param baseURL
     * @param managerKey
     * @param key
     * @param suffix
     * @return
     */
    private static String getMapInfoURL(String baseURL, String managerKey, String key, String suffix) {
        // The base is joined directly with no separator, so it must already end with whatever
        // comes before "action=". For key "k1" and an empty suffix the result ends "&dataKeys=k1".
        return baseURL + "action=getInfo&managerKey=" + managerKey + "&dataKeys=" + key + suffix;
    }

    /**
     * 得到地图数据所在的URL
     * @param baseURL
     * @param managerKey
     * @param key
     * @param suffix
     * @return
     */
    private static String getMapDataURL(String baseURL, String managerKey, String key, String suffix) {
        // Builds the same query as the info URL with action=getData; downloadToLocal fetches it
        // for data roots only.
        return baseURL + "action=getData&managerKey=" + managerKey + "&dataKeys=" + key + suffix;
    }

    /**
     * 返回info文件保存的完整路径
     *
     * @param savePath
     * @param key
     * @return
     */
    private static String getInfoFileName(String savePath, String key) {
        // Makes the info directory if needed and returns the key as the file name inside it.
        File dir = new File(savePath + "/info");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        // The key is used as the file name as given, so keys with path separators lead to nested
        // paths.
        return dir.toString() + "/" + key;
    }

    /**
     * Same as getInfoFileName but under the data directory, so each key has one file in each.
     */
    private static String getDataFileName(String savePath, String key) {
        File dir = new File(savePath + "/data");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir.toString() + "/" + key;
    }

    /**
     * 得到文件的完整路径
     * @param context
     * @param key
     * @return 文件路径
     */
    public static String getFilePath(Context context, String key) {
        String savePath = null;
        // Falls back to internal files when external storage is unavailable; unlike
        // getMapDataPath, it creates no directory.
        File dir = context.getExternalFilesDir("map");
        if(dir == null) {
            //没有sd卡
            dir = context.getFilesDir();
        }
        savePath = dir.toString();
        savePath = savePath + "/" + key;
        return savePath;
    }

    /**
     * Returns only the first line of the response body. It gives an empty string on any exception
     * and null when the body is empty.
     */
    static String getUrlString(String urlString) {
        String ans = "";
        BufferedReader br = null;
        try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(urlString)).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(8000);
            br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Any further lines of the response are ignored.
            ans = br.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            ans = "";
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ans;
    }

    /**
     * Overwrites the file with the string and returns true after a successful close, or false if
     * opening or writing fails. The parent directory must already exist.
     */
    private static boolean saveStringToFile(String filePath, String string) {
        File file = new File(filePath);
        BufferedWriter bw = null;
        try {
            // FileOutputStream without append truncates, so the old content is replaced.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            bw.write(string);
            bw.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if(bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * One entry from an info JSON array. The first entry of each list is the root that decides
     * whether the file is a group or a data file.
     */
    public static class DataInfo {
        public String type;
        public int length;
        public long version;
        public String name;
        public String dataKeys;
        public String subKeys;
        /**
         * Starts as false; neither constructor sets it.
         */
        public boolean fileInLocal = false;

        public DataInfo() {
        }

        /**
         * Copies the fields shared with MapDataUtil.DataInfo; fileInLocal keeps its default.
         */
        public DataInfo(MapDataUtil.DataInfo info) {
            this.type = info.type;
            this.length = info.length;
            this.version = info.version;
            this.name = info.name;
            this.dataKeys = info.dataKeys;
            this.subKeys = info.subKeys;
        }

        /**
         * type must not be null; getInfoFromJSONString always sets it from the JSON before the
         * entry is added.
         */
        public boolean isData() {
            return type.equalsIgnoreCase("data");
        }

        public boolean isGroup() {
            return type.equalsIgnoreCase("group");
        }

        /**
         * Compares type, name and dataKeys ignoring case, plus subKeys. length and version are
         * left out, so two entries that differ only in version count as equal.
         */
        public boolean isListEquals(Object o) {
            if(o == null || o.getClass() != this.getClass()) {
                return false;
            }
            DataInfo dataInfo = (DataInfo) o;
            if(this.type.equalsIgnoreCase(dataInfo.type) &&
                    this.name.equalsIgnoreCase(dataInfo.name) &&
                    this.dataKeys.equalsIgnoreCase(dataInfo.dataKeys)) {
                // Both subKeys null (for example two data entries) counts as equal once the other
                // fields match.
                if(this.subKeys == null && dataInfo.subKeys == null) {
                    return true;
                }  else {
                    if(this.subKeys.equalsIgnoreCase(dataInfo.subKeys)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

    }
}
