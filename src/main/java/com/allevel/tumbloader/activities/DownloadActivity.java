/*
 * Shows the media of a shared Tumblr post link so the user can download it. A text share intent is
 * parsed into a blog name and a numeric post ID. Without stored OAuth credentials, the post is
 * requested through the Retrofit API after a two-second delay; otherwise it is fetched with an
 * authenticated Jumblr client on an RxJava IO thread. Either path fills tumblrList and calls
 * updateUI, which builds the image slider and starts per-item background tasks. Private-post
 * errors offer a Tumblr login through Loglr, and a successful login stores the tokens and retries
 * the authenticated fetch.
 */
package com.allevel.tumbloader.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.loglr.Loglr;
import com.allevel.tumbloader.R;
import com.allevel.tumbloader.asynctask.DownloadInstaTask;
import com.allevel.tumbloader.asynctask.GetSizeTask;
import com.allevel.tumbloader.databinding.ActivityDownloadBinding;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.models.TumblrResponse;
import com.allevel.tumbloader.models.TumblrType;
import com.allevel.tumbloader.retrofit.ApiClient;
import com.allevel.tumbloader.retrofit.ApiInterface;
import com.allevel.tumbloader.utils.DialogTools;
import com.allevel.tumbloader.utils.GAUtils;
import com.allevel.tumbloader.utils.JumblrObjTools;
import com.allevel.tumbloader.utils.PrefsTools;
import com.allevel.tumbloader.utils.StringTools;
import com.allevel.tumbloader.utils.TumblrObjTool;
import com.allevel.tumbloader.utils.UITools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so the back button and the download button share one onClick
 * switch.
 */
public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    private ActivityDownloadBinding viewBinding;
    /**
     * Stays null until a fetch succeeds, and the getter exposes that null as well.
     */
    private List<Tumblr> tumblrList;
    private DownloadListener downloadListener;
    private ApiInterface apiInterface;
    /**
     * The shared text, blog name and post ID are kept in fields so a later login can retry the
     * same post.
     */
    private String sharedText;
    private String baseName;
    private String postID;
    /**
     * Created only on the unauthenticated path, so onDestroy has to null-check it.
     */
    private Handler handler;
    /**
     * Holds the authenticated fetch so onDestroy can dispose it.
     */
    private Disposable privatePostFetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before handleText runs, because the delayed doGetLink uses it.
        apiInterface = ApiClient
                .getClient()
                .create(ApiInterface.class);

        // The binding is set before handleText because loadPrivateTumblrPost changes rlLoading
        // straight away.
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_download);
        initBannerAds(viewBinding.adView);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a plain-text ACTION_SEND is handled; any other launch leaves the screen with no
        // post loaded.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleText(intent);
            }
        }

        downloadListener = new DownloadListener(this);
        viewBinding.ibBackTumblr.setOnClickListener(this);
        viewBinding.btDownload.setOnClickListener(this);
        // A long press downloads every item. Returning true consumes the event, so the normal
        // click does not fire as well.
        viewBinding.btDownload.setOnLongClickListener(view -> {
            downloadListener.onDownloadAllClicked();
            return true;
        });
    }

    /**
     * Needs both a blog name and a numeric post ID from the shared text. A missing part shows an
     * error dialog instead of starting a fetch.
     */
    void handleText(Intent intent) {
        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            try {
                baseName = StringTools.getDomain(sharedText);
                try {
                    // Any failure while extracting the ID becomes null, which leads to the error
                    // dialog below instead of a crash.
                    postID = StringTools.getLastBitNumericFromUrl(sharedText);
                } catch (Exception e) {
                    postID = null;
                }

                if (baseName != null && postID != null) {
                    String OAuthToken = appPreferencesHelper.getOAuthToken();
                    String oauthSecret = appPreferencesHelper.getOauthSecret();
                    // If either credential is empty, the post is requested without authentication.
                    if (TextUtils.isEmpty(OAuthToken) || TextUtils.isEmpty(oauthSecret)) {
                        // get link
                        handler = new Handler();
                        // The handler is stored so that onDestroy can cancel this two-second
                        // delayed request.
                        handler.postDelayed(() -> doGetLink(baseName, postID), 2000);
                    } else {
                        // download private post
                        loadPrivateTumblrPost(baseName, Long.valueOf(postID), OAuthToken, oauthSecret);
                    }

                } else {
                    DialogTools.showInfoDialog(this, getString(R.string.error), "Error from get share content. Try again");
                }

            } catch (URISyntaxException e) {
                // Reached when StringTools.getDomain cannot parse the shared text as a URI.
                e.printStackTrace();
                DialogTools.showInfoDialog(this, getString(R.string.error), "Error from get share content. Try again");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.download_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Closes this screen and opens the app's launcher entry for its own package name.
        if (item.getItemId() == R.id.action_tumbloader) {
            finish();
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.allevel.tumbloader");
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            } else {
                UITools.showErrorToast("Error when open Tumbloader");
            }
        }


        // The superclass result is returned for every item, including the one handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an asynchronous request with the API key. Both the success and the HTTP-error
     * responses go to handleGetLinkResult, while transport failures are handled here.
     */
    private void doGetLink(final String baseName, final String postID) {
        apiInterface.getTumblrPost(baseName, postID, ApiClient.getTumblrAPIKEY())
                .enqueue(new Callback<TumblrResponse>() {
                    @Override
                    public void onResponse(Call<TumblrResponse> call, Response<TumblrResponse> response) {
                        handleGetLinkResult(response, baseName, postID);
                    }

                    @Override
                    public void onFailure(Call<TumblrResponse> call, Throwable t) {
                        // This link is built only for the analytics event below.
                        String API_URL = StringTools.generateApiLink(baseName, postID);
                        String errMessage = t.getMessage() != null ? t.getMessage() : t.toString();

                        // A 404 and a 401 are both treated as a private post, so the user is
                        // offered a login.
                        if (errMessage.contains("404")) {
                            showErrorPrivatePostDialog();
                        } else if (errMessage.contains("401 Unauthorized")) {
                            showErrorPrivatePostDialog();
                        } else {
                            DialogTools.showErrorDialog(DownloadActivity.this, errMessage);
                        }

                        GAUtils.postEvent("Error - GetTumblrLinkOnFailed", t.getMessage(), API_URL);
                    }
                });
    }

    /**
     * Hides the loading view before branching, so it is cleared on error as well as on success.
     */
    private void handleGetLinkResult(Response<TumblrResponse> response, String baseName, String postID) {
        viewBinding.rlLoading.setVisibility(View.GONE);
        viewBinding.slImage.setVisibility(View.VISIBLE);

        // A non-null errorBody marks an HTTP error response. If reading the body throws
        // IOException, that error is shown instead.
        if (response.errorBody() != null) {
            try {
                // The error body is read only once, because reading it consumes the response
                // stream.
                String errMessage = response.errorBody().string();
                if (errMessage.contains("404")) {
                    showErrorPrivatePostDialog();
                } else if (errMessage.contains("401 Unauthorized")) {
                    showErrorPrivatePostDialog();
                } else {
                    DialogTools.showErrorDialog(DownloadActivity.this, errMessage);
                }
            } catch (IOException e) {
                DialogTools.showErrorDialog(DownloadActivity.this, e.toString());
            }
        } else {
            viewBinding.rlBottomControler.setVisibility(View.VISIBLE);
            // Converts the response into slider items; the API link is passed along with the post
            // data.
            tumblrList = TumblrObjTool.generateTumblrList(response.body().fatherData.data, StringTools.generateApiLink(baseName, postID));
            updateUI();
        }
    }

    /**
     * Adds one slide per item. An empty or null list shows an unsupported-content error and hides
     * the download controls.
     */
    private void updateUI() {

        if (tumblrList != null && !tumblrList.isEmpty()) {
            final SliderLayout sliderLayout = viewBinding.slImage;
            viewBinding.rlBottomControler.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.VISIBLE);

            for (final Tumblr element : tumblrList) {
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);

                if (element.getType().equals(TumblrType.audio)) {
                    // A SoundCloud audio item stops the whole loop when shouldDownloadSC is false.
                    // Slides added before it stay in the slider, and the indicator setup below is
                    // skipped.
                    if (element.getChildType().equals(TumblrType.soundcloud) && !shouldDownloadSC) {
                        DialogTools.showErrorDialog(this, getString(R.string.error_cannot_support));
                        viewBinding.rlBottomControler.setVisibility(View.GONE);
                        return;
                    }
                    // The audio branch and the other branch choose the image the same way: an
                    // empty image URL falls back to the ic_music placeholder.
                    if (TextUtils.isEmpty(element.getImageURL())) {
                        sliderView.image(R.mipmap.ic_music);
                    } else {
                        sliderView.image(element.getImageURL());
                    }
                } else {
                    if (TextUtils.isEmpty(element.getImageURL())) {
                        sliderView.image(R.mipmap.ic_music);
                    } else {
                        sliderView.image(element.getImageURL());
                    }
                }

                // Only audio and video items start a background task. Instagram children use
                // DownloadInstaTask, and all others use GetSizeTask with 0 as its third argument.
                if (element.getType() == TumblrType.audio || element.getType() == TumblrType.video) {
                    if (element.getChildType() == TumblrType.instagram) {
                        new DownloadInstaTask(this, element).execute();
                    } else {
                        new GetSizeTask(this, element, 0).execute();
                    }
                }

                // The caption shows the item's download URL.
                sliderView.description(element.getDownloadURL());
                sliderLayout.addSlider(sliderView);
            }

            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setCurrentPosition(0);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Auto-cycling is turned off, so the user swipes between slides by hand.
            sliderLayout.stopAutoCycle();

            boolean instructionShowed = PrefsTools.getSharedPreferenceBoolean(PrefsTools.SHOWED_DOWNLOAD_ALL_INSTRUCTION);
            // The long-press download-all tip is shown once, and only for posts with more than one
            // item. The preference flag is set right away so it never shows again.
            if (tumblrList.size() > 1 && !instructionShowed) {
                UITools.showSnackBar(this, R.string.download_all_instruction, android.R.string.ok);
                PrefsTools.setSharedPreferenceBoolean(PrefsTools.SHOWED_DOWNLOAD_ALL_INSTRUCTION, true);
            }
        } else {
            DialogTools.showErrorDialog(this, getString(R.string.error_cannot_support));
            viewBinding.rlBottomControler.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // A fetch still pending when the screen goes away is dropped, so its result reaches no
        // finished screen.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Disposing means neither subscriber lambda runs after this screen is destroyed.
        if (privatePostFetch != null) privatePostFetch.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // nextInt(12) returns 0 to 11, and only 0 or 1 pass, so about one back press in six also
        // goes through getStartAppAd before normal back handling.
        if ((new Random()).nextInt(12) < 2) {
            getStartAppAd().onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back and download buttons are registered, so no other view IDs reach this
        // switch.
        switch (v.getId()) {
            case R.id.ibBackTumblr:
                finish();
                break;
            case R.id.btDownload:
                downloadListener.onDownloadClicked();
                break;
        }

    }

    /**
     * Public accessors for the binding and the current item list.
     */
    public ActivityDownloadBinding getViewBinding() {
        return viewBinding;
    }

    public List<Tumblr> getTumblrList() {
        return tumblrList;
    }


    /**
     * Called both from handleText and after a successful login. Each call replaces the stored
     * Disposable.
     */
    @SuppressLint("CheckResult")
    private void loadPrivateTumblrPost(String baseName, long postId, @NonNull String oAuthToken, @NonNull String oAuthTokenSecret) {
        String API_KEY = getString(R.string.API_KEY);
        String S_KEY = getString(R.string.S_KEY);
        viewBinding.rlLoading.setVisibility(View.VISIBLE);

        // The blocking Jumblr call runs on the IO scheduler, and its result is delivered on the
        // main thread so the views can be updated.
        privatePostFetch = Observable.fromCallable(() -> {
            JumblrClient client = new JumblrClient(API_KEY, S_KEY);
            client.setToken(oAuthToken, oAuthTokenSecret);
            return client.blogPost(baseName, postId);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(post -> {
                            viewBinding.rlLoading.setVisibility(View.GONE);
                            // When the result is null, only the loading view is hidden and nothing
                            // else changes.
                            if (post != null) {
                                tumblrList = JumblrObjTools.convertToTumblrList(post);
                                updateUI();
                            }
                        },
                        throwable -> {
                            viewBinding.rlLoading.setVisibility(View.GONE);
                            // Errors whose message is exactly "Unauthorized" or "NotFound" are
                            // offered a fresh login. All other errors get a general dialog with
                            // only an OK button.
                            if ("Unauthorized".equals(throwable.getMessage()) || "NotFound".equals(throwable.getMessage())) {
                                new AlertDialog.Builder(DownloadActivity.this)
                                        .setTitle("Oops...")
                                        .setMessage(getString(R.string.error_private_post_401))
                                        .setPositiveButton(getString(R.string.login_to_tumblr), (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                            loginToTumblr();
                                        })
                                        .setNegativeButton(getString(android.R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                                        .show();
                            } else {
                                new AlertDialog.Builder(DownloadActivity.this)
                                        .setTitle("Oops...")
                                        .setMessage(getString(R.string.error_private_post_general))
                                        .setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss())
                                        .show();
                            }
                        });
    }

    /**
     * Public so that code outside this class, given this activity, can show the same login offer.
     */
    public void showErrorPrivatePostDialog() {
        new AlertDialog.Builder(DownloadActivity.this)
                .setTitle("Oops...")
                .setMessage(getString(R.string.error_401_private_post))
                .setPositiveButton(getString(R.string.login_to_tumblr), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    loginToTumblr();
                })
                .setNegativeButton(getString(android.R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Configures Loglr with the consumer key, secret, callback URL and listeners before it starts.
     * initiateInActivity comes last, so the flow begins fully configured.
     */
    private void loginToTumblr() {
        Loglr loglrObj = Loglr.getInstance();
        if (loglrObj != null) {
            String API_KEY = getString(R.string.API_KEY);
            String S_KEY = getString(R.string.S_KEY);

            loglrObj.setConsumerKey(API_KEY);
            loglrObj.setConsumerSecretKey(S_KEY);
            loglrObj.setUrlCallBack("https://play.google.com/store/apps/details?id=com.example.tumblrdownloader");
            loglrObj.setLoginListener(loginResult -> {
                String OAuthToken = loginResult.getOAuthToken();
                String oAuthTokenSecret = loginResult.getOAuthTokenSecret();
                // Both tokens are saved, so a later share of a post takes the authenticated path
                // in handleText.
                appPreferencesHelper.setOAuthSecret(oAuthTokenSecret);
                appPreferencesHelper.setOAuthToken(OAuthToken);
                Toast.makeText(getApplicationContext(), "Login successful, you can try to download private post again.", Toast.LENGTH_LONG).show();

                // The retry runs only when this screen was opened from a share, which means
                // baseName and postID were set.
                if (!TextUtils.isEmpty(sharedText)) {
                    loadPrivateTumblrPost(baseName, Long.valueOf(postID), OAuthToken, oAuthTokenSecret);
                }
            });

            // Login failures show both a toast and an error dialog.
            loglrObj.setExceptionHandler(e -> {
                Toast.makeText(getApplicationContext(), "Sorry! can't login to the tumblr.", Toast.LENGTH_LONG).show();
                DialogTools.showErrorDialog(DownloadActivity.this, getString(R.string.error_cannot_login_tumblr));
            });

            loglrObj.initiateInActivity(DownloadActivity.this);
        } else {
            DialogTools.showErrorDialog(DownloadActivity.this, getString(R.string.error_cannot_login_tumblr));
            Toast.makeText(this, "Something went wrong while Loggin in to Tumblr.", Toast.LENGTH_LONG).show();
        }
    }
}
