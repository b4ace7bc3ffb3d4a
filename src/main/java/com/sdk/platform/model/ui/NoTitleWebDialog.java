/*
 * Shows a web page in a frameless dialog, with a WebView, a centred progress bar and a transparent
 * close button stacked in one FrameLayout. The page stays hidden while it loads and appears when
 * progress reaches 100, after which the onPageComplete hook runs. Links that start with the
 * platform host load in place with headers from ApiHeaders, and other links go to other apps. File
 * inputs open a system chooser through the owning Activity, which must pass the result back to
 * onActivityResult. Margins from setRatio are applied in show as fractions of the window size.
 */
package com.sdk.platform.model.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.network.ApiHeaders;
import com.sdk.platform.network.PlatformNetwork;

import java.util.Map;

public class NoTitleWebDialog extends BaseDialog {

    /**
     * The minus sign marks a state that must be absent, so this set matches any state that is not
     * pressed.
     */
    private static final int[] STATE_NORMAL = {-android.R.attr.state_pressed};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};

    private static final int REQUEST_SELECT_FILE = 9998989;
    private static final int FILECHOOSER_RESULTCODE = 2;

    private final FrameLayout rootLayout;
    private final ProgressBar progressBar;
    private final WebView webView;


    private double leftRatio, rightRatio, topRatio, bottomRatio;

    public NoTitleWebDialog(Activity activity) {
        // The default size is 600 by 340 dp, converted to pixels for this screen.
        this(activity, DisplayKit.dip2px(activity, 600), DisplayKit.dip2px(activity, 340));
    }

    public NoTitleWebDialog(final Activity activity, double width, double height) {
        super(activity, width, height, null);

        rootLayout = new FrameLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        setContentView(rootLayout);

        ImageButton imageButton = closeButton();
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.stopLoading();
                dismiss();
            }
        });

        progressBar = new ProgressBar(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        progressBar.setMax(100);

        webView = new WebView(activity);
        // The view stays hidden until a load reaches 100, so a half-drawn page is never shown; the
        // progress bar covers the wait.
        webView.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // This runs each time progress reaches 100, so onPageComplete runs again on every
                // later load or reload. Any other value shows the bar at the current percent, out
                // of the max of 100 set above.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    onPageComplete(view);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (uploadMessage != null) {
                    // Completing the old callback with null ends the earlier request, so the
                    // WebView is not left waiting on it once the new one takes its place.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    // Clearing the field and returning false tells the WebView that no chooser was
                    // shown, so the next request starts clean.
                    uploadMessage = null;
                    Toast.makeText(getContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isPlatformUrl(url)) {
                    // Takes the text between the first '?' and the next '?' or the end.
                    // "a?x=1&y=2" gives "x=1&y=2", "a?x?y" gives "x", and a URL with no '?' gives
                    // an empty query.
                    String query = url.contains("?") ? url.split("\\?", -1)[1] : "";
                    Map<String, String> headers = ApiHeaders.getInstance().headers(query.getBytes());
                    webView.loadUrl(url, headers);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app opens this link: stay on the page
                    }
                }
                // Returning true for every URL means the WebView never follows a link on its own.
                // Platform pages are reloaded above with headers, and all other links leave the
                // app.
                return true;
            }
        });

        rootLayout.addView(webView);
        rootLayout.addView(progressBar);
        // A FrameLayout draws later children on top, so the close button, added last, stays
        // clickable over the page and the progress bar.
        rootLayout.addView(imageButton);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, and only falls through to the dialog's own back
        // handling when no history is left.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty hook for subclasses, called whenever a load reaches 100 percent.
     */
    protected void onPageComplete(WebView view) {

    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void reload() {
        webView.reload();
    }


    private ValueCallback<Uri[]> uploadMessage;

    /**
     * Only REQUEST_SELECT_FILE is handled. parseResult turns a cancelled result into null, and the
     * callback is cleared so a later chooser can start.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_SELECT_FILE) {
            return;
        }
        if (uploadMessage == null) {
            return;
        }
        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        uploadMessage = null;
    }

    @Override
    public final void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The ratios are fractions of the window size after super.show(), and they default to 0,
        // so without setRatio there is no margin. For example, a 1000px-wide window with leftRatio
        // 0.1 gives a 100px left margin, and the cast truncates any fraction.
        int left = (int) (lp.width * leftRatio);
        int right = (int) (lp.width * rightRatio);
        int top = (int) (lp.height * topRatio);
        int bottom = (int) (lp.height * bottomRatio);

        FrameLayout.LayoutParams webViewParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        webViewParams.leftMargin = left;
        webViewParams.rightMargin = right;
        webViewParams.topMargin = top;
        webViewParams.bottomMargin = bottom;
        webView.setPadding(left, top, right, bottom);
        // A transparent window background leaves only the root layout's background, set through
        // setBackground, visible around the page.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    static boolean isPlatformUrl(String url) {
        String base = PlatformNetwork.me().host();
        // Matches only when the URL starts with the platform host and the host ends there. For a
        // host "H", the URLs "H", "H/p", "H?q" and "H#f" match but "Hx" does not, and a host
        // ending in "/" matches any URL with that prefix. A null URL, or a null or empty host,
        // never matches.
        if (url == null || base == null || base.isEmpty() || !url.startsWith(base)) {
            return false;
        }
        if (base.endsWith("/") || url.length() == base.length()) {
            return true;
        }
        char next = url.charAt(base.length());
        return next == '/' || next == '?' || next == '#';
    }

    public void loadUrl(String url) {
        if (isPlatformUrl(url)) {
            String query = url.contains("?") ? url.split("\\?", -1)[1] : "";
            Map<String, String> headers = ApiHeaders.getInstance().headers(query.getBytes());
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    public void setBackground(Drawable drawable) {
        rootLayout.setBackground(drawable);
    }

    /**
     * The ratios take effect only at the next show().
     */
    public void setRatio(double left, double right, double top, double bottom) {
        this.leftRatio = left;
        this.rightRatio = right;
        this.topRatio = top;
        this.bottomRatio = bottom;
    }

    private ImageButton closeButton() {
        // 40dp is converted to pixels for a square button pinned to the top end corner, which
        // shows a translucent dark overlay only while pressed.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());

        ImageButton imageButton = new ImageButton(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.END;
        imageButton.setLayoutParams(layoutParams);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(STATE_NORMAL, new ColorDrawable(Color.TRANSPARENT));
        stateListDrawable.addState(STATE_PRESSED, new ColorDrawable(0x22000000));
        imageButton.setBackground(stateListDrawable);
        return imageButton;
    }
}
