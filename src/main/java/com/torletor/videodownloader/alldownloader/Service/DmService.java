/*
 * Resolves a Dailymotion video URL into stream URLs and reports them through CompleteListener. The
 * outer task first asks the site's JSON endpoint for the h264 stream fields and fills mVideosList
 * with quality-label-to-URL pairs. If that yields nothing, onPostExecute starts the inner Data
 * task. Data fetches the player metadata by video id, reads the HLS playlist it points to and
 * reports a single Download entry. Data writes into the outer task's mVideosList, mVideoTitle and
 * videoModels, so the inner task depends on that shared state, and the listener is called from
 * onPostExecute on the main thread.
 */
package com.torletor.videodownloader.alldownloader.Service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.torletor.videodownloader.alldownloader.Model.VideoModel;
import com.torletor.videodownloader.alldownloader.PersistentCookieJar;
import com.torletor.videodownloader.alldownloader.CookiePrefsStore;
import com.torletor.videodownloader.alldownloader.CookieCache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DmService extends AsyncTask<Void, Void, Void> {
    private ArrayList<String> Size;
    CountDownTimer countDownTimer;
    ArrayList<VideoModel> videoModels;
    Context context;
    private CompleteListener mListener;
    /**
     * Maps a quality label to a stream URL, e.g. "720p" to the stream_h264_hd_url value; this is
     * the map handed to onSuccess.
     */
    private HashMap<String, String> mVideosList;
    private String mVideoTitle = "";
    private String mUrl;
    /**
     * When this is false and the context is an Activity that isn't finishing, onPreExecute starts
     * a 50-second timeout and then sets it to true.
     */
    private boolean mJustChecking;

    /**
     * When justCheck is false, context must be an Activity, because onPreExecute casts it; with
     * true the cast is skipped by short-circuit evaluation.
     */
    public DmService(Context context, String url, boolean justCheck, CompleteListener listener) {
        this.context = context;
        this.mUrl = url;
        this.mJustChecking = justCheck;
        this.mListener = listener;
        this.initProgressDialog();
        this.mVideosList = new HashMap<String, String>();
    }

    private void initProgressDialog() {
    }

    /**
     * Returns the response body as a string, decoded as UTF-8 when the response names no charset,
     * or null on any exception. The status code is not inspected.
     */
    private String getRemoteContent(String url) {
        String content = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            content = EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
        }
        return content;
    }

    private String getVideoId(String url) {
        String temp;
        if (url.contains("?")) {
            temp = url.substring(url.indexOf("video/") + 1, url.indexOf("?"));
        } else {
            temp = url.substring(url.indexOf("video/") + 1);
        }
        temp = temp.substring(temp.lastIndexOf("/") + 1);
        return temp;
    }

    @Override
    public void onPreExecute() {
        // A URL without "video" is cancelled before any request is made. AsyncTask then calls
        // onCancelled instead of onPostExecute, so the listener is never notified.
        if (!mUrl.contains("video")) {
            cancel(true);
        } else {
            if (!mJustChecking && !((Activity) this.context).isFinishing()) {
                mJustChecking = true;
                // Cancels the task if it is still running after 50 seconds, and the 100 ms ticks
                // do nothing. A cancelled task skips onPostExecute, so the listener is not called
                // in that case either.
                countDownTimer = new CountDownTimer(50000, 100) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        DmService.this.cancel(true);
                    }
                }.start();
            }
            this.mVideosList.clear();
            super.onPreExecute();
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        if (this.mUrl.contains("playlist")) {
            // Playlist URLs lose their query string before the JSON path is built.
            this.mUrl = this.mUrl.substring(0, this.mUrl.indexOf("?"));
        }
        StringBuilder newUrl = new StringBuilder(this.mUrl);
        newUrl.insert(27, "/json/");
        newUrl.append("?fields=title,stream_h264_sd_url,stream_h264_ld_url,stream_h264_hq_url,stream_h264_url,stream_h264_hd_url,stream_h264_hd1080_url");
        String contentOfUrl = getRemoteContent(new String(newUrl));
        // A null or empty body skips parsing and leaves the map empty, which sends onPostExecute
        // to the Data fallback.
        if (contentOfUrl != null && !contentOfUrl.isEmpty()) {
            try {
                JSONObject metaData = new JSONObject(contentOfUrl);
                // A stream field counts only if it is present and not the text null, which
                // JSONObject.getString returns for a JSON null. The sd URL is stored under the
                // label Download and the others under 240p, 380p, 480p, 720p and 1080p.
                if (metaData.has("stream_h264_sd_url") &&
                        !metaData.getString("stream_h264_sd_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("Download", metaData.getString("stream_h264_sd_url"));
                }
                if (metaData.has("stream_h264_ld_url") &&
                        !metaData.getString("stream_h264_ld_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("240p", metaData.getString("stream_h264_ld_url"));
                }
                if (metaData.has("stream_h264_url") &&
                        !metaData.getString("stream_h264_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("380p", metaData.getString("stream_h264_url"));
                }
                if (metaData.has("stream_h264_hq_url") &&
                        !metaData.getString("stream_h264_hq_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("480p", metaData.getString("stream_h264_hq_url"));
                }
                if (metaData.has("stream_h264_hd_url") &&
                        !metaData.getString("stream_h264_hd_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("720p", metaData.getString("stream_h264_hd_url"));
                }
                if (metaData.has("stream_h264_hd1080_url") &&
                        !metaData.getString("stream_h264_hd1080_url").equalsIgnoreCase("null")) {
                    this.mVideosList.put("1080p", metaData.getString("stream_h264_hd1080_url"));
                }
                // The title is read after the streams, so if it is missing the exception is
                // caught, the streams already found stay in the map and the title stays "".
                this.mVideoTitle = metaData.getString("title");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (countDownTimer != null) countDownTimer.cancel();
        // An empty map, whether it comes from a failed request, bad JSON or no usable fields,
        // starts Data with the id from getVideoId. Otherwise the listener receives the map and
        // title in either mode.
        if (mVideosList.size() == 0) {
            new DmService.Data().execute(getVideoId(mUrl));
        } else {
            if (!this.mJustChecking) {
                this.mListener.onSuccess(this.mVideosList, this.mVideoTitle);
            } else {
                this.mListener.onSuccess(this.mVideosList, this.mVideoTitle);
            }
        }
    }

    /**
     * Fallback task that takes the video id as args[0] and returns the progressive stream models
     * parsed from the player's HLS playlist, or null on failure. Its constructor replaces the
     * outer videoModels with a new list, so parsing appends to an empty one.
     */
    public class Data extends AsyncTask<Object, Integer, ArrayList<VideoModel>> {

        public Data() {
            videoModels = new ArrayList<>();
        }

        public ArrayList<VideoModel> removeDuplicates(ArrayList<VideoModel> videos) {
            final Comparator<VideoModel> COMPARATOR = new Comparator<VideoModel>() {
                @Override
                public int compare(VideoModel o1, VideoModel o2) {
                    o1.getQuality().equalsIgnoreCase(o2.getQuality());
                    return 0;
                }
            };
            TreeSet<VideoModel> set = new TreeSet<VideoModel>(COMPARATOR);
            set.addAll(videos);
            return new ArrayList<VideoModel>(set);
        }

        @Override
        public ArrayList<VideoModel> doInBackground(Object... args) {
            try {
                CookieCache cookieCache = new CookieCache(1);

                CookiePrefsStore cookiePrefsStore = new CookiePrefsStore(context);

                PersistentCookieJar cookieJar = new PersistentCookieJar(cookieCache, cookiePrefsStore);

                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                // Uses a cookie jar backed by CookieCache and CookiePrefsStore, logs request and
                // response bodies, and times out after 10 s on connect and write and 30 s on read.
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .cookieJar(cookieJar)
                        .addInterceptor(logging)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();


                String videoId = (String) args[0];
                String title, duration, thumbnail;

                Request request = new Request.Builder()
                        .url("https://www.dailymotion.com/player/metadata/video/" + videoId + "?embedder=https%3A%2F%2Fwww.dailymotion.com%2Fvideo%2F" + videoId + "&referer=&dmTs=453325&section_type=player&component_style=_&is_native_app=0&dmV1st=C5B9DB63B03B4E5D25084AF736BB9520&app=com.dailymotion.neon&client_type=website")
                        .addHeader("user-agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.71 Safari/537.36")
                        .build();

                // A non-200 reply closes the response and returns null, which onPostExecute turns
                // into onFailure.
                Response response = httpClient.newCall(request).execute();
                if (response.code() == 200) {
                    JSONObject jsonObject1 = new JSONObject(response.body().string());
                    // The first entry of qualities.auto supplies the playlist URL. A missing key
                    // or an empty array throws, and the outer catch returns null.
                    JSONObject js = jsonObject1.getJSONObject("qualities");
                    JSONArray array_js = js.getJSONArray("auto");
                    JSONObject object_js = array_js.getJSONObject(0);
                    String url = object_js.getString("url");

                    title = jsonObject1.getString("title");

                    // The duration string is later stored on each model through setSize.
                    duration = jsonObject1.getString("duration");

                    // posters is converted to a HashMap and walked to the end, so the thumbnail is
                    // the value of whichever entry the iteration yields last; an empty posters
                    // object leaves it as "". A non-string value fails the cast and makes the task
                    // return null.
                    Map myMap = new Gson().fromJson(String.valueOf(jsonObject1.getJSONObject("posters")), HashMap.class);
                    Iterator<Map.Entry<String, Object>> iterator = myMap.entrySet().iterator();
                    String thumbnail1 = "";
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = iterator.next();
                        thumbnail1 = (String) entry.getValue();
                    }
                    thumbnail = thumbnail1;
                    BufferedReader in = null;
                    try {
                        // Sets a 60-second connect timeout; no read timeout is set on this
                        // connection.
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(60000);
                        in = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                        String line;
                        Map<Integer, String> vHashMap = null;
                        // Reads the HLS playlist and keeps the stream entries that carry a progressive URI
                        while ((line = in.readLine()) != null) {
                            // vHashMap only marks that the #EXTM3U header has been seen; stream
                            // lines before the header are ignored.
                            if (line.equals("#EXTM3U")) {
                                vHashMap = new HashMap<>();
                            } else if (line.contains("#EXT-X-STREAM-INF")) {
                                Pattern p = Pattern.compile("\\d+");
                                Matcher m = p.matcher(line);
                                m.find();
                                if (vHashMap != null) {
                                    VideoModel videoModel = new VideoModel();
                                    videoModel.setTitle(title);
                                    videoModel.setSize(duration);
                                    videoModel.setThumbnail(thumbnail);
                                    if (line.contains("PROGRESSIVE-URI")) {
                                        // Expects fixed field positions: quality at 3 and the URI
                                        // at 5. A URI containing "," or "=" is cut at that
                                        // character.
                                        String[] parts = line.split(",");
                                        String[] qualty = parts[3].split("=");
                                        String[] url_temp = parts[5].split("=");
                                        // Quotes are stripped from the quality value, so
                                        // NAME="720" becomes 720. substring(1) removes only the
                                        // first character of the URI value, which is its opening
                                        // quote.
                                        videoModel.setQuality(qualty[1].replace("\"", ""));
                                        videoModel.setUrl(url_temp[1].substring(1));
                                        videoModels.add(videoModel);
                                    }
                                }
                            }
                        }
                        // Errors while reading are swallowed, so the models gathered before the
                        // error are still returned; the reader is closed either way.
                        in.close();
                    } catch (Exception e) {
                        if (in != null) in.close();
                    }
                    // Returned even when empty; onPostExecute then reports onFailure.
                    return videoModels;
                }
                response.close();
            } catch (Exception exception) {
                return null;
            }
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<VideoModel> s) {
            super.onPostExecute(s);
            // A null result (any failure) or an empty list ends in onFailure.
            if (s == null || s.isEmpty()) {
                mListener.onFailure();
                return;
            }
            ArrayList<VideoModel> removeDuplicate = removeDuplicates(s);
            // The first model left after removeDuplicates supplies the title and the URL stored
            // under Download. Because this task starts only when the map is empty, the listener
            // receives that single entry.
            mVideoTitle = removeDuplicate.get(0).title;
            mVideosList.put("Download", removeDuplicate.get(0).url);
            if (mJustChecking) {
                mListener.onSuccess(mVideosList, mVideoTitle);
            } else {
                if (mVideosList.size() == 0) {
                    mListener.onFailure();
                } else {
                    mListener.onSuccess(mVideosList, mVideoTitle);
                }
            }

        }
    }

    /**
     * onSuccess receives the label-to-URL map and the video title; onFailure is called only from
     * the Data fallback.
     */
    public static interface CompleteListener {
        void onSuccess(HashMap<String, String> videosList, String title);

        void onFailure();
    }
}
