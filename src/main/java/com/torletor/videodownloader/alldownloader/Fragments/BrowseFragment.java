/*
 * Runs one browser tab whose address lives in the shared static MainActivity.downloadList at
 * tabIndex. onCreate picks an existing slot or appends a new one from the arguments. onCreateView
 * wires the views and either loads that address or shows the home page. Every page start then
 * writes the current address back through showAddress, so the list follows navigation. Added sites
 * are stored in the preferences under "sites" as a JSON array of [name, url] pairs and rebuilt as
 * tiles on each view creation. The statuses-folder flow runs from showPermisionDiaalog through the
 * picker registered in onCreate to onFolderPicked.
 */
package com.torletor.videodownloader.alldownloader.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torletor.videodownloader.alldownloader.Activity.MainActivity;
import com.torletor.videodownloader.alldownloader.Activity.WhatsAppActivity;
import com.torletor.videodownloader.alldownloader.R;
import com.torletor.videodownloader.alldownloader.Service.Downloader_service;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The browser: a search box, a WebView and a home page of tiles (WhatsApp, video status, add a
 * site, and the sites the user added). Tiles and search-box submissions go to BrowseMenuHandler.
 * Arguments: "addNewTab" + "url" open the address in a new tab, "tab" reopens an open tab.
 */
public class BrowseFragment extends Fragment {
    /**
     * Static, so each onCreateView overwrites them. They then point at the views of the most
     * recently created BrowseFragment, not necessarily this one.
     */
    public static WebView currentwebView;
    public static EditText searchEditText;
    public static LinearLayout homePageLinearLayout;

    public Context context;
    public Uri uri_wp;
    /**
     * Built again in every onCreateView around this fragment; tiles and the search box pass their
     * text to it.
     */
    public BrowseMenuHandler menuHandler;
    // Index of this fragment's tab in MainActivity.downloadList; -1 until an address is loaded.
    public int tabIndex = -1;
    /**
     * Address opened when the view is built; null or empty means the home page is shown instead.
     */
    public String startUrl;
    public LinearLayout sitesLayout;
    public SharedPreferences prefs;
    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the fragment is started.
     */
    public ActivityResultLauncher<Intent> folderPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = requireContext();
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        folderPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Only a successful pick that carries a tree URI goes on; a cancel or an empty result
            // is ignored.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                onFolderPicked(result.getData().getData());
            }
        });
        // The first fragment creates the shared tab list, so the index arithmetic below always has
        // a list to work on.
        if (MainActivity.downloadList == null) {
            MainActivity.downloadList = new ArrayList();
        }
        Bundle args = getArguments();
        // New tab: its address is appended and takes the last slot, e.g. with two tabs open
        // tabIndex becomes 2.
        if (args != null && args.getBoolean("addNewTab")) {
            startUrl = args.getString("url", "");
            MainActivity.downloadList.add(startUrl);
            tabIndex = MainActivity.downloadList.size() - 1;
        } else if (args != null && args.containsKey("tab") && args.getInt("tab") < MainActivity.downloadList.size()) {
            tabIndex = args.getInt("tab");
            startUrl = (String) MainActivity.downloadList.get(tabIndex);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browse, container, false);
        menuHandler = new BrowseMenuHandler(this);
        searchEditText = view.findViewById(R.id.edt_search);
        homePageLinearLayout = view.findViewById(R.id.home_page);
        sitesLayout = view.findViewById(R.id.home_sites);
        currentwebView = view.findViewById(R.id.webview);

        currentwebView.getSettings().setJavaScriptEnabled(true);
        currentwebView.getSettings().setDomStorageEnabled(true);
        // Reporting each page start keeps the search box and the tab's stored address in step with
        // redirects and followed links.
        currentwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, android.graphics.Bitmap favicon) {
                showAddress(url);
            }
        });
        // A file the page offers is downloaded by the service; it adds the URL's extension itself.
        currentwebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) -> {
            String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
            // Strips the extension, e.g. "clip.mp4" becomes "clip". A name whose only dot is its
            // first character, such as ".mp4", is kept whole because the index is not above 0.
            if (name.lastIndexOf('.') > 0) {
                name = name.substring(0, name.lastIndexOf('.'));
            }
            ContextCompat.startForegroundService(context, new Intent(context, Downloader_service.class)
                    .putExtra("key", url).putExtra("videoName", name));
        });

        // A blank submission is ignored, but the action is still consumed by returning true.
        searchEditText.setOnEditorActionListener((textView, actionId, event) -> {
            String text = textView.getText().toString().trim();
            if (text.length() > 0) {
                menuHandler.handleActionClick(text);
            }
            return true;
        });
        // The fixed tiles pass short codes rather than addresses to the handler.
        view.findViewById(R.id.tile_wa).setOnClickListener(v -> menuHandler.handleActionClick("WA"));
        view.findViewById(R.id.tile_vs).setOnClickListener(v -> menuHandler.handleActionClick("VS"));
        view.findViewById(R.id.tile_add).setOnClickListener(v -> menuHandler.handleActionClick("Add"));
        // Saved sites are restored in stored order. A malformed entry throws out of the loop, so
        // tiles before it stay and those after it are skipped.
        try {
            JSONArray sites = new JSONArray(prefs.getString("sites", "[]"));
            for (int i = 0; i < sites.length(); i++) {
                addSiteTile(sites.getJSONArray(i).getString(0), sites.getJSONArray(i).getString(1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateTabCount();
        // Loading starts only when an address was chosen in onCreate; otherwise the home page is
        // shown.
        if (startUrl != null && startUrl.length() > 0) {
            hideHomePageAndloadUrl(startUrl);
        } else {
            Homepage_show();
        }
        return view;
    }

    /**
     * Shows the home page in place of the web page and empties the search box.
     */
    public void Homepage_show() {
        currentwebView.setVisibility(View.GONE);
        homePageLinearLayout.setVisibility(View.VISIBLE);
        searchEditText.setText("");
    }

    /**
     * Goes one page back in the web history and shows that page's address.
     */
    public void updateUi() {
        // The home page is hidden in case it was showing over the web view when going back.
        currentwebView.goBack();
        homePageLinearLayout.setVisibility(View.GONE);
        currentwebView.setVisibility(View.VISIBLE);
        showAddress(currentwebView.getUrl());
    }

    /**
     * Loads the address (a text without a dot or with spaces is searched for) in this tab.
     */
    public void hideHomePageAndloadUrl(String url) {
        String address = url.trim();
        if (!address.contains("://")) {
            address = !address.contains(".") || address.contains(" ")
                    ? "https://www.google.com/search?q=" + Uri.encode(address) : "https://" + address;
        }
        // A tab with no slot yet, opened from the home page, gets one on its first load, and the
        // tab counter is refreshed.
        if (tabIndex < 0) {
            MainActivity.downloadList.add(address);
            tabIndex = MainActivity.downloadList.size() - 1;
            updateTabCount();
        }
        homePageLinearLayout.setVisibility(View.GONE);
        currentwebView.setVisibility(View.VISIBLE);
        // Resumes the WebView in case it was paused, so the load below is processed.
        currentwebView.onResume();
        currentwebView.loadUrl(address);
        showAddress(address);
    }

    /**
     * Puts the page's address in the search box and keeps it as this tab's address.
     */
    public void showAddress(String url) {
        // getUrl can return null, for example when there is no history; nothing is changed then.
        if (url == null) {
            return;
        }
        searchEditText.setText(url);
        // The bounds check lets a tab without a slot (-1), or one whose index is beyond a
        // shortened list, update only the search box.
        if (tabIndex >= 0 && tabIndex < MainActivity.downloadList.size()) {
            MainActivity.downloadList.set(tabIndex, url);
        }
    }

    public void updateTabCount() {
        // The counter view may not exist yet; it shows the list size, which counts every open tab.
        if (MainActivity.tabCountText != null) {
            MainActivity.tabCountText.setText(MainActivity.downloadList.size() + "");
        }
    }

    /**
     * Asks for a site's name and address; the site is kept in the preferences and shown as a tile.
     */
    public void addLink() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_link, null);
        EditText nameText = view.findViewById(R.id.edt_site_name);
        EditText urlText = view.findViewById(R.id.edt_site_url);
        new AlertDialog.Builder(context).setTitle(R.string.add_site).setView(view)
                .setPositiveButton(R.string.add, (dialog, which) -> {
                    String name = nameText.getText().toString().trim();
                    String url = urlText.getText().toString().trim();
                    // An empty address adds nothing; an empty name falls back to the address.
                    if (url.length() == 0) {
                        return;
                    }
                    if (name.length() == 0) {
                        name = url;
                    }
                    try {
                        // Reads, appends and writes the whole array back; the same site can be
                        // added more than once.
                        JSONArray sites = new JSONArray(prefs.getString("sites", "[]"));
                        sites.put(new JSONArray().put(name).put(url));
                        prefs.edit().putString("sites", sites.toString()).apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The tile is added even if saving failed, so it shows until the view is
                    // rebuilt.
                    addSiteTile(name, url);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void addSiteTile(String name, String url) {
        // Inflated against sitesLayout for its layout parameters but not attached; addView
        // attaches it.
        TextView tile = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_tile, sitesLayout, false);
        tile.setText(name);
        // A site tile passes its stored address to the handler just as typed text would be.
        tile.setOnClickListener(v -> menuHandler.handleActionClick(url));
        sitesLayout.addView(tile);
    }

    /**
     * API 30+: asks for access to WhatsApp's statuses folder through the system folder picker.
     */
    public void showPermisionDiaalog() {
        new AlertDialog.Builder(context).setTitle(R.string.wp_access_title).setMessage(R.string.wp_access_message)
                .setPositiveButton(R.string.allow, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // EXTRA_INITIAL_URI exists only from API 26, so older pickers open at their
                    // default place instead of the statuses folder on primary storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                                "com.android.externalstorage.documents", "primary:Android/media/com.whatsapp/WhatsApp/Media/.Statuses"));
                    }
                    // The persistable flag is what allows onFolderPicked to keep the grant after
                    // the app restarts.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    folderPicker.launch(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Keeps the granted folder under "wpPathDataNew" (read by WhatsAppActivity) and opens it.
     */
    public void onFolderPicked(Uri treeUri) {
        try {
            // Throws SecurityException if the grant cannot be persisted; the error is only printed
            // and the URI is still stored and opened.
            context.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        prefs.edit().putString("wpPathDataNew", treeUri.toString()).apply();
        uri_wp = treeUri;
        startActivity(new Intent(context, WhatsAppActivity.class));
    }

    public void showWpInstalledDialog() {
        new AlertDialog.Builder(context).setMessage(R.string.wp_not_installed)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the search box's window.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
}
