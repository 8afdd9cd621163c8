/*
 * Sends signed POST requests to a remote API as Android background tasks and hands each reply to a
 * LetterCallback on the main thread. A request method fills a parameter map and calls
 * addCommonParams, which adds the shared fields, a time stamp, the instance nonce and a signature,
 * and then serializes the map into jsonData. The method then sets url and requestMode and starts
 * the task on the single-thread executor or the cached pool. doInBackground resolves the address
 * through serverUrl and prepares the connection with configureConnection. It writes jsonData as a
 * multipart form field, can stream an upload file and split a download out of the reply, and
 * stores a ServerResponse in result, which onPostExecute passes on. An AsyncTask runs only once,
 * so each request needs a new instance.
 */
package com.renrovel.speech.utilitis;

import app.util.PayUtils;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrovel.cztbkt.application.MainApp;
import app.snackbar.MultiTaskHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The String result type of doInBackground carries nothing, because it returns null. The reply
 * travels through the result field instead: the worker thread sets it and onPostExecute reads it
 * afterwards.
 */
public final class ApiRequestTask extends AsyncTask<String,Integer,String> {
    /**
     * Holds one thread, shared by all instances because the field is static. fetchAppInfo and
     * login tasks therefore run one after another in the order they were submitted, never at the
     * same time.
     */
    public static final ExecutorService serialExecutor;
    public static final ExecutorService cachedThreadPool;

    static {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        serialExecutor = executorService;
        Executors.newFixedThreadPool(7);
        // Every other request method submits here, so those requests can run at the same time on
        // threads the pool creates as needed.
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * Stays null until doInBackground finishes one of its four mode branches. For a requestMode
     * outside 1 to 4, no branch runs and the callback receives null.
     */
    public ServerResponse result;
    /**
     * Only modes 2 to 4 read this. Its source is the path of the file to upload and also the
     * prefix for a downloaded file's name. Its extra, when not empty, becomes a FileText part, and
     * getContentDisposition supplies the header of the file part.
     */
    public MultiTaskHolder uploadData;
    /**
     * Every request method in this class sets 1. The other values select the download and upload
     * branches of doInBackground, which read uploadData.
     */
    public int requestMode;//1 json 2 json 返回文件 3 json 上传文件 4 json 上传文件 返回文件
    public String url;
    /**
     * Written by addCommonParams and sent as the JsonData form field, so it must be set before the
     * task executes.
     */
    public String jsonData;//加上公用数据后的json
    /**
     * configureConnection replaces this for each connection. The body parts must therefore be
     * built after that call, or their separators would not match the Content-Type header.
     */
    public String boundary;
    /**
     * Receives onLetter with the result after a run, or onDone when the task is cancelled.
     */
    public final LetterCallback callback;
    /**
     * Fixed for the life of the instance. It is part of the signed parameters, and fetchNewDict,
     * translatePicture, addWord and addExercise return it so a caller can match the callback to
     * its request.
     */
    public final String nonce = AppUtils.generateRandomString(6);

    public ApiRequestTask(LetterCallback callback) {
        this.callback = callback;
    }

    /**
     * The book id comes from the app-wide adConfig rather than from an argument, so it reflects
     * whichever book is current when the call is made.
     */
    public final void fetchUnitScore(String tag){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        params.put("bookid",String.valueOf(MainApp.adConfig.bookId));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/exerdata/unitscore";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchSimpleWords(String tag,String unitid){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        params.put("unitid",unitid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/simplewords";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchSmallUnits(String tag,String bookid){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        params.put("bookid",bookid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/smallunit";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchAppInfo(String tag){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Serve/appinfo";
        // Goes to the serial executor like login, so an app-info request and a login never
        // overlap.
        executeOnExecutor(serialExecutor);
    }
    public final void fetchLastDevice(String tag,String guid){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        params.put("userindex",guid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Serve/getlastdevice2";
        executeOnExecutor(cachedThreadPool);
    }
    /**
     * Builds the login request together with two device-derived identifiers, an app UUID and a
     * device id. Both are cached in static AppUtils fields, so only the first login of a process
     * does the storage reads and hashing.
     */
    public final void login(String tag,String guid){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"marketid","E");
        params.put("mobileinfo",AppUtils.getSystemInfoString());
        params.put("userindex",guid);
        params.put("advs","1");
        params.put("innerversion", "10201900");
        //应用uuid：先取内存，再取本地保存，都没有则新生成并保存
        boolean empty = TextUtils.isEmpty(AppUtils.appUuid);
        String serial = "";
        if (empty && TextUtils.isEmpty(AppUtils.appUuid = MainApp.context.getSharedPreferences("WSCZYYTBKTFiles", 0)
                .getString("APPUUID", ""))) {
            AppUtils.appUuid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences.Editor editor = MainApp.context.getSharedPreferences("WSCZYYTBKTFiles", 0).edit();
            editor.putString("APPUUID", AppUtils.appUuid);
            // apply writes the new UUID to preferences without blocking, while the in-memory copy
            // is already usable for this request.
            editor.apply();
        }
        String appUuid = AppUtils.appUuid;
        //设备id：由伪id和序列号计算，计算后缓存
        String deviceId;
        if (!TextUtils.isEmpty(AppUtils.cachedDeviceId)) {
            deviceId = AppUtils.cachedDeviceId;
        } else {
            String pseudoId = AppUtils.getDeviceFeatureCode();
            int sdkInt = Build.VERSION.SDK_INT;
            String fallback = "kaouyu";
            // Build.SERIAL is read only below API 26. On 26 and above, serial keeps the empty
            // value it got at its declaration, so the fallback string takes its place in the
            // digest.
            if (sdkInt < 26) {
                serial = "serial";
                // Reading the field by reflection means any failure leaves serial as the literal
                // "serial". A null field value gives the fallback string instead.
                try {
                    Object serialValue = Build.class.getField("SERIAL").get(null);
                    if (serialValue != null) {
                        serial = serialValue.toString();
                    } else {
                        serial = "kaouyu";
                    }
                } catch (Exception e) {}
                String deviceKey = AppUtils.getWlanMacAddress();
                // When a WLAN MAC address is available, it is combined with the serial. The device
                // key then depends on both.
                if (!TextUtils.isEmpty(deviceKey)) {
                    serial = PayUtils.combine(deviceKey, serial);
                }
            }
            // The digest input is the pseudo id, or the literal "PsuedoID" when that is empty,
            // followed by the serial part. For example, an empty pseudo id on API 26 or later
            // hashes "PsuedoID" followed by the fallback string.
            deviceId = AppUtils.getDigestString((TextUtils.isEmpty(pseudoId) ? "PsuedoID" : pseudoId)
                    + (!TextUtils.isEmpty(serial) ? serial : fallback));
            // Cached so later logins in the same process reuse the same id without repeating the
            // reflection and MAC lookup.
            AppUtils.cachedDeviceId = deviceId;
        }
        // unionuuid ties the app installation and the device together: it is a digest of the app
        // UUID followed by the device id.
        params.put("unionuuid", AppUtils.getDigestString(appUuid + deviceId));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Serve/userlogin3";
        executeOnExecutor(serialExecutor);
    }
    public final void fetchAllUnits(String tag){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"marketid","E");
        params.put("bookid",String.valueOf(MainApp.adConfig.bookId));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/allunit";
        executeOnExecutor(cachedThreadPool);
    }

    /**
     * All scores arrive as strings and go into the map unchanged, so any formatting is left to the
     * caller.
     */
    public final void submitWord(String tag,String unitid,String wordid,
                            String excount,String readscore,String writescore,String ex1score,String ex2score){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        PayUtils.putResultEntries(MainApp.adConfig.currentUnit._id,params,"unitid","allcount",unitid);
        params.put("wordid",wordid);
        params.put("excount",excount);
        params.put("readscore",readscore);
        params.put("writescore",writescore);
        params.put("ex1score",ex1score);
        params.put("ex2score",ex2score);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/userdata/submitword";
        executeOnExecutor(cachedThreadPool);
    }
    public final void submitExercise(String tag,String exindex,String examid,
                                String score5,String score100,String answer){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        PayUtils.putResultEntries(MainApp.adConfig.currentUnit._id,params,"unitid","exerindex",exindex);
        params.put("exerid",examid);
        params.put("score5",score5);
        params.put("score100",score100);
        params.put("answer",answer);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/exerdata/submitexer";
        executeOnExecutor(cachedThreadPool);
    }

    /**
     * Besides the caller's arguments, the word list request fixes type to "(1,2)", count to "2"
     * and random to "1".
     */
    public final void fetchWordList(String tag,String bookid,String unitindex){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        PayUtils.putResultEntries(MainApp.adConfig.bookId,params,"bookid","unitid",bookid);
        params.put("exercise",unitindex);
        params.put("type","(1,2)");
        params.put("count","2");
        params.put("random","1");
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/wordlist3";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchDictationWords(String tag,String bookid){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        PayUtils.putResultEntries(MainApp.adConfig.bookId,params,"bookid","unitid",bookid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/dictationword";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchDictationText(String tag){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        params.put("unitid",String.valueOf(MainApp.adConfig.currentUnit._id));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/diandu2/dictationtext";
        executeOnExecutor(cachedThreadPool);
    }
    public final void submitListen(String tag,String unitid,String exerindex,String exerid,
                              String score5,String score100,String answer){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"unitid",unitid);
        params.put("exerindex",exerindex);
        params.put("exerid",exerid);
        params.put("score5",score5);
        params.put("score100",score100);
        params.put("answer",answer);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/userdata/submitlisten";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchDictationWordsByBook(String tag,String bookid,String wordkind){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"bookid",bookid);
        params.put("wordtype",wordkind);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Transform/hbwords";
        executeOnExecutor(cachedThreadPool);
    }
    public final void fetchOneWord(String tag,String wordid){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"wordid",wordid);
        params.put("phonetic","1");
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/bookdata/oneword";
        executeOnExecutor(cachedThreadPool);
    }
    /**
     * The trade number comes from the app settings, so it must be stored there before the payment
     * is queried.
     */
    public final void queryAliPay(String tag){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"marketid","E");
        params.put("tradeno",MainApp.settings.tradeNo);
        params.put("bookid",String.valueOf(MainApp.adConfig.bookId));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/ALIpay/querypay";
        executeOnExecutor(cachedThreadPool);
    }
    public final void queryWxPay(String tag){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"marketid","E");
        params.put("tradeno",MainApp.settings.tradeNo);
        params.put("bookid",String.valueOf(MainApp.adConfig.bookId));
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/WXpay/querypay";
        executeOnExecutor(cachedThreadPool);
    }
    public final void findWxPay(String tag,String tradeno){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"code",tradeno);
        params.put("deviceid",MainApp.getDeviceUuid());
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/WXpay/findpay";
        executeOnExecutor(cachedThreadPool);
    }
    /**
     * Returns the nonce right away, before the request has run, so the caller can keep it and
     * match the later callback to this request.
     */
    public final String translatePicture(String tag,String word,String from){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"word",word);
        params.put("from",from);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Picturedict/dicttranslate";
        executeOnExecutor(cachedThreadPool);
        return nonce;
    }

    public final void fetchHtml(String tag,String filename){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        params.put("filename",filename);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Ufiles/gethtml";
        executeOnExecutor(cachedThreadPool);
    }
    public final String fetchNewDict(String tag,String word,String hanz){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"word",word);
        params.put("hanz",hanz);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Ufiles2/newdict";
        executeOnExecutor(cachedThreadPool);
        return nonce;
    }

    public final String addWord(String tag,String type,String id,String index,String bookid){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"wordtype",type);
        params.put("wordid",id);
        params.put("unitid",index);
        params.put("bookid",bookid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/wordbook/addword";
        executeOnExecutor(cachedThreadPool);
        return nonce;
    }
    public final String addExercise(String tag,String id,String index){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"exerid",id);
        params.put("unitid",index);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/exerdata/addexercise";
        executeOnExecutor(cachedThreadPool);
        return nonce;
    }


    public final void reportGameFinish(String tag,String unitid,String times,String rate,String gametype){
        HashMap<String,String> params = PayUtils.singletonMap("funcid",tag);
        PayUtils.putResultEntries(MainApp.adConfig.bookId,params,"bookid","unitid",unitid);
        params.put("times",times);
        params.put("rate",rate);
        params.put("gametype",gametype);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/game/gamelinkfinish";
        executeOnExecutor(cachedThreadPool);
    }

    public final void fetchVideoList(String tag,String bookid,String unitid){
        HashMap<String,String> params = PayUtils.singletonMapPair("funcid",tag,"bookid",bookid);
        params.put("unitid",unitid);
        params.put("videoonly","0");
        params.put("mediatype","-1");
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Lesson/videolist";
        executeOnExecutor(cachedThreadPool);
    }
    /**
     * Fills the holder that modes 2 to 4 read: param3 becomes extra and param4 becomes source. It
     * sends nothing itself and must be called before such a task executes.
     */
    public final void setUploadData(String param1,String param2,String param3,String param4){
        uploadData = new MultiTaskHolder(7);
        uploadData.payload = param1;
        uploadData.target = param2;
        uploadData.extra = param3;
        uploadData.source = param4;
    }
    public final void reportVideoTrack(String tag,String videoid){
        HashMap<String,String> params = new HashMap<>();
        params.put("funcid",tag);
        params.put("videoid",videoid);
        addCommonParams(params);
        requestMode = 1;
        url = "https://api.service.example/v3/Lesson/videotrack";
        executeOnExecutor(cachedThreadPool);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes both streams, so the
     * caller's stream is unusable afterwards. An empty stream gives a zero-length array.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int readLen;
        while ((readLen = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, readLen);
        }
        byte[] resultByte = outputStream.toByteArray();
        outputStream.close();
        inputStream.close();
        return resultByte;
    }
    /**
     * Wraps the stream only when the Content-Encoding value contains "gzip". A value of "gzip,
     * deflate" qualifies, while null or an empty value returns the stream unchanged.
     */
    public static InputStream maybeGunzip(InputStream inputStream,String encode){
        GZIPInputStream gz = null;
        if(encode !=null && !encode.equals("") && encode.contains("gzip")) {
            try {
                gz = new GZIPInputStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return gz != null ? gz : inputStream;
    }
    /**
     * Decodes the whole body as UTF-8, unzipping first when the encoding says gzip. If reading
     * fails, the error is printed and the empty string is returned, so callers cannot tell a
     * failed read from an empty body.
     */
    public static String readGzipString(InputStream inputStream,String encode){
        GZIPInputStream gz = null;
        if(encode !=null && !encode.equals("") && encode.contains("gzip")){
            try {
                gz = new GZIPInputStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String str = "";
        try {
            if(gz == null){
                byte[] bs = readAllBytes(inputStream);
                str = new String(bs,StandardCharsets.UTF_8);
            }else {
                byte[] bs = readAllBytes(gz);
                str = new String(bs,StandardCharsets.UTF_8);
                gz.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads at most size bytes and stops early at end of stream, leaving any later bytes unread
     * for the caller. For size 20000 it reads 8192, 8192 and then 3616 bytes. A negative size,
     * such as a bad Json-Length header, throws.
     */
    private static byte[] readPrefix(InputStream inputStream, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Json-Length: " + size);
        }
        // The initial capacity is capped at 8192, so a large header value does not allocate its
        // full size up front.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] buf = new byte[8192];
        int remaining = size;
        int r;
        while (remaining > 0 && (r = inputStream.read(buf, 0, Math.min(buf.length, remaining))) != -1) {
            outputStream.write(buf, 0, r);
            remaining -= r;
        }
        return outputStream.toByteArray();
    }

    @Override
    public final String doInBackground(String... paramses) {
        int codes;
        // Mode 1 sends only the JsonData part and reads the whole reply as text into envelope. Any
        // exception, including an HTTP error status surfacing from getInputStream, is caught, and
        // its message is stored in body.
        if(requestMode == 1){//简单json
            ServerResponse letter = new ServerResponse();
            try {
                URL url = new URL(serverUrl(this.url));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                configureConnection(connection);
                // connect and configureConnection must come before the body is built and written,
                // since the body uses the boundary that configureConnection just generated.
                connection.connect();
                String s = "--" + boundary +
                        "\r\nContent-Disposition: form-data; name=\"JsonData\"\r\n\r\n" +
                        jsonData + "\r\n";
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(s.getBytes());
                outputStream.flush();
                outputStream.close();
                letter.envelope = readGzipString(connection.getInputStream(), connection.getHeaderField("Content-Encoding"));
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                letter.body = e.getMessage();
            }
            result = letter;
        } else if(requestMode == 2){//json 返回文件
            ServerResponse letter = new ServerResponse();
            try {
                URL url = new URL(serverUrl(this.url));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                configureConnection(connection);
                connection.connect();
                String s = "--" + boundary +
                        "\r\nContent-Disposition: form-data; name=\"JsonData\"\r\n\r\n" +
                        jsonData + "\r\n";
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(s.getBytes());
                outputStream.flush();
                outputStream.close();
                InputStream inputStream = maybeGunzip(connection.getInputStream(), connection.getHeaderField("Content-Encoding"));
                // If either length header is missing, parseInt(null) throws a
                // NumberFormatException, which the catch turns into body.
                int jsonSize = Integer.parseInt(connection.getHeaderField("Json-Length"));
                int fileSize = Integer.parseInt(connection.getHeaderField("File-Length"));
                // For Json-Length 120, the first 120 bytes become envelope, and everything after
                // them is written to the file below.
                byte[] tmp = readPrefix(inputStream, jsonSize);
                int r;
                letter.envelope = new String(tmp, StandardCharsets.UTF_8);
                if (fileSize > 0) {
                    // The file is written next to the source path, with 8 random characters
                    // appended to its name so repeated downloads do not collide.
                    String name = (String) uploadData.source + AppUtils.generateRandomString(8);
                    FileOutputStream out = new FileOutputStream(name);
                    byte[] bs = new byte[1024];
                    long total = 0;
                    // The loop reads to the end of the stream rather than counting File-Length
                    // bytes. File-Length only decides whether a file is written at all.
                    while ((r = inputStream.read(bs)) != -1){ //利用read的返回值， 若等于-1 说明读到了文件的末尾
                        out.write(bs, 0, r);
                        total += r;
                    }
                    out.close();
                    inputStream.close();
                    // body holds the saved file's path only when at least one byte arrived, and
                    // the empty string otherwise. When fileSize is 0 or less, body is not set
                    // here.
                    if(total > 0) {
                        letter.body = name;
                    } else{
                        letter.body = "";
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                letter.body = e.getMessage();
            }
            result = letter;
        }else if(requestMode == 3){//json 上传文件
            ServerResponse letter = new ServerResponse();
            String disposition = uploadData.getContentDisposition();
            try {
                URL url = new URL(serverUrl(this.url));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                configureConnection(connection);
                connection.connect();
                String s = "--" + boundary +
                        "\r\nContent-Disposition: form-data; name=\"JsonData\"\r\n\r\n" +
                        jsonData + "\r\n";
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(s.getBytes());
                if (((String) uploadData.extra).length() > 0)
                    outputStream.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"FileText\"\r\n\r\n" + uploadData.extra + "\r\n").getBytes());
                outputStream.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes());
                // An empty source sends the file part with no content, but still sends the part
                // header and the closing boundary.
                if (!((String) uploadData.source).equals("")) {
                    InputStream inputStream = new FileInputStream((String) uploadData.source);
                    byte[] buffer = new byte[1024];
                    int bytes;
                    while ((bytes = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, bytes);
                    inputStream.close();
                }
                outputStream.write("\r\n".getBytes());
                outputStream.write(("--" + boundary + "--\r\n").getBytes());
                outputStream.flush();
                outputStream.close();
                // getResponseCode waits for the server's answer once the body is closed. Only
                // status 200 reads the reply; any other status stores a failure message carrying
                // the code in body.
                codes = connection.getResponseCode();
                if (codes == 200) {
                    letter.envelope = readGzipString(connection.getInputStream(), connection.getHeaderField("Content-Encoding"));
                } else {
                    letter.body = "上传失败：code=" + codes;
                }
                connection.disconnect();
            } catch (Exception e) {
                // Unlike modes 1 and 2, this branch stores the exception message without printing
                // a stack trace.
                letter.body = e.getMessage();
            }
            result = letter;
        }else if(requestMode == 4){//json 上传文件 返回文件
            ServerResponse letter = new ServerResponse();
            String disposition = uploadData.getContentDisposition();
            try {
                URL url = new URL(serverUrl(this.url));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                configureConnection(connection);
                connection.connect();
                String s = "--" + boundary +
                        "\r\nContent-Disposition: form-data; name=\"JsonData\"\r\n\r\n" +
                        jsonData + "\r\n";
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.write(s.getBytes());
                if (((String) uploadData.extra).length() > 0)
                    outputStream.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"FileText\"\r\n\r\n" + uploadData.extra + "\r\n").getBytes());
                outputStream.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes());
                if (!((String) uploadData.source).equals("")) {
                    InputStream inputStream = new FileInputStream((String) uploadData.source);
                    byte[] buffer = new byte[1024];
                    int bytes;
                    while ((bytes = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, bytes);
                    inputStream.close();
                }
                outputStream.write("\r\n".getBytes());
                outputStream.write(("--" + boundary + "--\r\n").getBytes());
                outputStream.flush();
                outputStream.close();
                codes = connection.getResponseCode();
                if (codes == 200) {
                    // The length headers are read only after the 200 check, so a failure status
                    // never reaches parseInt on missing headers.
                    InputStream inputStream = maybeGunzip(connection.getInputStream(), connection.getHeaderField("Content-Encoding"));
                    int jsonSize = Integer.parseInt(connection.getHeaderField("Json-Length"));
                    int fileSize = Integer.parseInt(connection.getHeaderField("File-Length"));
                    byte[] tmp = readPrefix(inputStream, jsonSize);
                    int r;
                    letter.envelope = new String(tmp, StandardCharsets.UTF_8);
                    if (fileSize > 0) {
                        String name = (String) uploadData.source + AppUtils.generateRandomString(8);
                        FileOutputStream out = new FileOutputStream(name);
                        byte[] bs = new byte[1024];
                        long total = 0;
                        while ((r = inputStream.read(bs)) != -1){ //利用read的返回值， 若等于-1 说明读到了文件的末尾
                            out.write(bs, 0, r);
                            total += r;
                        }
                        out.close();
                        inputStream.close();
                        if(total > 0) {
                            letter.body = name;
                        } else{
                            letter.body = "";
                        }
                    }
                } else {
                    letter.body = "上传失败：code=" + codes;
                }
                connection.disconnect();
            } catch (Exception e) {
                letter.body = e.getMessage();
            }
            result = letter;
        }
        return null;
    }
    @Override
    public final void onPreExecute() {
        //执行前无需处理
    }

    /**
     * Runs on the main thread after doInBackground. It passes result whether the request worked or
     * not, so receivers must check whether envelope or body was set.
     */
    @Override
    public final void onPostExecute(String s) {
        callback.onLetter(result);
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        //不处理进度
    }

    /**
     * A cancelled task calls onDone instead of onLetter, so no ServerResponse is delivered for it.
     */
    @Override
    public final void onCancelled(String s) {
        callback.onDone();
    }

    /**
     * Must run before the task executes, because it produces jsonData. The nonce is per instance,
     * so a second call on the same object reuses it.
     */
    public final void addCommonParams(HashMap<String,String> params){
        params.put("appid","YOUR_APP_ID");
        params.put("userid",String.valueOf(MainApp.settings.userId));
        params.put("appversion",MainApp.appVersion);
        params.put("api","3");
        // The time is in whole seconds. For example, 1234567890123 ms becomes "1234567890".
        params.put("time",String.valueOf((int)(System.currentTimeMillis()/1000)));
        params.put("nonce",nonce);
        String signal = "";
        try {
            // The signature is computed over the map as it stands, with time and nonce already
            // added but before signal itself, so signal is not part of its own input. If signing
            // throws, an empty signal is still sent.
            signal = AppUtils.buildSignedQuery(params,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("signal",signal);
        // The JSON holds every entry, including signal, and is sent unchanged as the JsonData form
        // field.
        jsonData = new Gson().toJson(params);
    }
    /**
     * The setting "cztbkt.server" (a system property such as http://127.0.0.1:8765) takes the
     * place of every request's scheme and host and keeps its path; without it the URL stands.
     */
    public static String serverUrl(String url) {
        // The pattern removes only the scheme and host. A url ending in /v3/Serve/appinfo
        // therefore becomes the setting followed by /v3/Serve/appinfo. A null url is returned as
        // is.
        String server = System.getProperty("cztbkt.server");
        if (TextUtils.isEmpty(server) || url == null) return url;
        return server + url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Sets a 20-second limit both for connecting and for each read. The Accept-Encoding header
     * allows gzip replies, which readGzipString and maybeGunzip unpack.
     */
    public final void configureConnection(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setRequestProperty("Accept","*/*");
        connection.setRequestProperty("Accept-Encoding","gzip, deflate");
        // A new random boundary is made for each connection and stored in the field. The same
        // value goes into the Content-Type header and into the part separators that doInBackground
        // writes.
        boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }
}
