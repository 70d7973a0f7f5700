/*
 * Shows one promoted item, the entry of IGP.itemList at the GAME_INDEX extra, with its screenshot,
 * description and price or legal text, and runs that item's action. onCreate and onNewIntent call
 * setupViews, which builds the layout and calls updateTexts. onWindowFocusChanged redoes the text
 * once button widths are known. handleGameAction chooses the action. If the item is installed it
 * shows an error dialog. A type-1 item starts the SMS purchase flow. Any other item opens a
 * browser or IGPDownloadFreemium, and onActivityResult handles what that screen returns. When
 * IgpConfig.downloadEnabled is set and GAME_TYPE is 0, the activity runs the action at once with
 * no layout, then closes itself when resumed after a pause. The statics currentGame, finishing and
 * imageLayoutParams are shared across instances.
 */
package com.solsatra.android2d.igp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.LATAM.GloftZOM2.SMS;
import com.solsatra.android.wrapper.ImmersiveHelper;
import com.solsatra.android.wrapper.WrapperUtils;
import com.solsatra.android2d.core.Notifier;

import java.util.ArrayList;

import javax.microedition.midlet.BaseActivity;

public class IGPScreenshot extends BaseActivity {
    /**
     * Taken once from the first image container seen and reused afterwards. setupViews overwrites
     * its width and height each time.
     */
    private static LinearLayout.LayoutParams imageLayoutParams = null;
    public static Activity screenshotActivity = null;

    public static Activity currentActivity = null;
    /**
     * Set from IGP.itemList by onCreate and setupViews. Read by updateTexts and by
     * onActivityResult for result 102.
     */
    public static MixItem currentGame = null;

    Button leftButton;
    Button rightButton;
    private TextView extraText;
    private TextView descriptionText;
    private ImageView screenshotView;
    private RelativeLayout imageContainer;
    private ImageView badgeView = null;
    LinearLayout footerLayout = null;

    /**
     * Set when the screen closes or fails to start, and cleared at the end of setupViews. While
     * set, handleGameAction and onWindowFocusChanged do nothing.
     */
    static boolean finishing = false;
    public static boolean created = false;

    /**
     * In direct-action mode, marks that the activity was paused so the next onResume closes it.
     * Cleared after result 102 so the info dialog stays up.
     */
    private boolean pendingClose;
    int gameIndex = -1;
    /**
     * GAME_TYPE extra. Type 1 shows price text in the description; any other value shows the
     * dataSlot7 string.
     */
    int gameType = 0;

    /**
     * Rebuilds the description and the extra line from IGP strings and SMS price data for
     * currentGame.
     */
    private void updateTexts() {
        String str = "";

        if (descriptionText != null) {
            if (this.gameType == 1) {
                // An installed product, checked only when sound is enabled, gets the plain
                // dataSlot0 text instead of a price.
                if (IgpConfig.soundEnabled && IgpUtil.isAnyProductInstalled(IGPScreenshot.currentGame)) {
                    str = IGP.getStringValue(IGP.dataSlot0);
                } else {
                    if (IGP.regionRestricted && IGPScreenshot.currentGame != null) {
                        str = SMS.getPriceIGP2(IGPScreenshot.currentGame.getShortCode(), IGPScreenshot.currentGame.getName());
                    }

                    // A null or empty SMS price, or no lookup at all, falls back to the dataSlot0
                    // text.
                    if (str == null || str.equals("")) {
                        str = IGP.getStringValue(IGP.dataSlot0);
                    }

                    String priceTextIGP2 = null;
                    if (IGPScreenshot.currentGame != null) {
                        priceTextIGP2 = SMS.getPriceTextIGP2(IGPScreenshot.currentGame.getShortCode(), IGPScreenshot.currentGame.getName(), IGP.languageCodes[IGP.selectedLocaleIndex]);
                    }

                    if (priceTextIGP2 != null && !priceTextIGP2.equals("")) {
                        // The price is re-bracketed after removing its own parentheses. For
                        // example, "(usd 1.99)" becomes "USD 1.99" and is appended as a new line
                        // "(USD 1.99)".
                        priceTextIGP2 = priceTextIGP2.replace('(', ' ').replace(')', ' ').trim().toUpperCase();
                        if (IGP.isCurrentLanguage("AR")) {
                            // right-to-left mark keeps the bracketed price in order
                            String str2 = "" + (char) 8207 + "(" + priceTextIGP2 + ")";
                            str = str + "\n" + str2;
                        } else {
                            str = str + "\n(" + priceTextIGP2 + ")";
                        }
                    }
                }

                if (str != null && descriptionText != null) {
                    this.descriptionText.setText(Html.fromHtml(str));
                    if (IgpConfig.shareEnabled) {
                        this.descriptionText.setTextColor(Color.parseColor("#FFFF00"));
                    }
                }
            } else {
                str = IGP.getStringValue(IGP.dataSlot7);
                if (str != null && descriptionText != null) {
                    descriptionText.setText(Html.fromHtml(str));
                    if (IgpConfig.shareEnabled) {
                        descriptionText.setTextColor(Color.parseColor("#FFFF00"));
                    }
                }
            }
        }
        if (this.extraText != null) {
            this.extraText.setText("");
            // The extra line is filled only for an uninstalled type-1 item. It holds legal text
            // when IGP.regionRestricted is set and price text otherwise.
            if (IGPScreenshot.currentGame != null && IGPScreenshot.currentGame.getType() == 1 && (!IgpConfig.soundEnabled || !IgpUtil.isAnyProductInstalled(IGPScreenshot.currentGame))) {
                if (IGP.regionRestricted) {
                    str = SMS.getLegalTouchIGP2(IGPScreenshot.currentGame.getShortCode(), IGPScreenshot.currentGame.getName());
                } else {
                    str = SMS.getPriceIGP2(IGPScreenshot.currentGame.getShortCode(), IGPScreenshot.currentGame.getName());
                }

                if (str != null) {
                    if (str.indexOf("|") != -1) {
                        // A '|' in the SMS text marks a line break.
                        str = str.replace("|", "\n");
                    }
                    this.extraText.setText(Html.fromHtml(str));
                }
            }

            if (this.extraText.getText().equals("")) {
                this.extraText.setVisibility(View.GONE);
            } else {
                this.extraText.setVisibility(View.VISIBLE);
                if (IgpConfig.shareEnabled) {
                    this.extraText.setTextColor(Color.parseColor("#FFFF00"));
                }
            }

            // Left and right padding equal to the left button's width keeps the text clear of the
            // side buttons. Before layout that width is 0.
            this.extraText.setPadding(this.leftButton.getWidth(), 0, this.leftButton.getWidth(), 0);
            this.extraText.invalidate();
        }
    }

    View.OnTouchListener touchListener = new ScreenshotTouchListener(this);

    View.OnClickListener clickListener = new ScreenshotClickListener(this);

    /**
     * Does nothing while IGP is closing or this screen is finishing.
     */
    final void handleGameAction() {
        if (IGP.closing || finishing || isFinishing()) {
            return;
        }

        if (IgpConfig.soundEnabled) {
            // Refreshes the installed-package list before the installed check below.
            IgpUtil.loadInstalledSolsatraPackages(IGP.currentActivity);
        }
        MixItem currenItem = null;
        // An index outside itemList leaves the item null, and nothing happens.
        if ((this.gameIndex >= 0) && (IGP.itemList != null) && (this.gameIndex < IGP.itemList.size())) {
            currenItem = (MixItem) IGP.itemList.get(this.gameIndex);
        }
        if (currenItem != null) {
            if (IgpConfig.soundEnabled && IgpUtil.isAnyProductInstalled(currenItem)) {
                showErrorDialog();
            } else if (currenItem.getType() == 1) {
                if (!IGP.closing && !finishing && !isFinishing()) {
                    // When offline and the SMS flow is available, only a toast with dataSlot2 is
                    // shown.
                    if (!WrapperUtils.isOnline() && SMS.isDigpAvailable()) {
                        Toast.makeText(getBaseContext(), IGP.getStringValue(IGP.dataSlot2), Toast.LENGTH_SHORT).show();
                    } else {
                        int num_first = 0;
                        String firstInfo;
                        int num_second = 0;

                        // The phone-model argument is "0" in offline mode or when the PHONE-MODEL
                        // config value is null or empty.
                        if (IgpConfig.offlineMode) {
                            firstInfo = "0";
                        } else {
                            firstInfo = IGP.getConfigValue("PHONE-MODEL");
                        }

                        if ((firstInfo == null) || (firstInfo.equals(""))) {
                            firstInfo = "0";
                        }
                        // The two tracking numbers are set only when sound is enabled, chosen by
                        // the item's state and IGP.mixFallback. Otherwise both stay 0.
                        if (IgpConfig.soundEnabled) {
                            num_second = (currenItem.getState() == 0) ? 234551 : 234552;
                            num_first = IGP.mixFallback ? 234550 : 234549;
                        }
                        // Passes this class name and a 1-based item position, getIndex() + 1.
                        SMS.initDigp(currenItem.getShortCode(), currenItem.getName(), IGP.getUrl(this.gameIndex), firstInfo, "com.solsatra.android2d.igp.IGPScreenshot", IGP.trackPrefix, true, num_first, num_second, currenItem.getIndex() + 1);
                    }
                }
            } else {
                // With the proxy enabled, the item URL opens directly in a browser. Otherwise
                // IGPDownloadFreemium opens with request code 100, and its result arrives in
                // onActivityResult.
                if (IgpConfig.proxyEnabled) {
                    IgpUtil.openUrlInBrowser(this, IGP.getUrl(this.gameIndex));
                } else {
                    if (IGP.mixFallback) {
                        // The download screen gets no custom message under mixFallback and the
                        // item caption otherwise.
                        IGPDownloadFreemium.customMessage = "";
                    } else {
                        IGPDownloadFreemium.customMessage = currenItem.getCaption();
                    }
                    Intent intent = new Intent(this, IGPDownloadFreemium.class);
                    intent.putExtra("GAME_INDEX", this.gameIndex);
                    intent.putExtra("PAGE_CODE", currenItem.getShortCode());
                    intent.putExtra("GAME_CODE", currenItem.getName());
                    intent.putExtra("GAME_LIST", currenItem.getState());
                    // An open download screen is reused.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, 100);
                }
                // Event 51909 is sent only when vibrate is enabled and download is not. Its fields
                // are the mix value, tracking code, item name, state value, 1-based position and
                // two fixed codes. The values are zeros when sound is disabled.
                if (IgpConfig.vibrateEnabled && !IgpConfig.downloadEnabled) {
                    Notifier notifier = Notifier.getInstance();
                    if (notifier != null) {
                        int stateInfo;
                        int mixInfo;
                        if (IgpConfig.soundEnabled) {
                            stateInfo = currenItem.getState() == 0 ? 234551 : 234552;
                            mixInfo = IGP.mixFallback ? 234550 : 234549;
                        } else {
                            mixInfo = 0;
                            stateInfo = mixInfo;
                        }
                        String currentProductSlot = IGP.trackingCode;
                        String productName = currenItem.getName();
                        int productShow = currenItem.getIndex() + 1;
                        notifier.dispatch(51909, new Object[]{mixInfo, currentProductSlot, productName, stateInfo, productShow, 216526, 216527});
                    }
                }
            }
        }
    }

    /**
     * Builds the dialog shown after result 102. With rating enabled it uses slots 23/24 when no
     * FileDownloadTask is in progress and landscapeOnly is set, and slots 17/18 otherwise, then
     * clears the progress flag. Otherwise it uses slots 5/6. With download or rating enabled there
     * is one dataSlot3 button plus a cancel listener. Otherwise there are dataSlot4 and dataSlot3
     * buttons.
     */
    private void showInfoDialog() {
        TextView textView = new TextView(this);
        Typeface typeface;
        if (IGP.isCurrentLanguage("AR")) {
            if (!IGP.hasHoneycomb()) {
                typeface = IGP.getTypeface();
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
            // Arabic text uses IGP.getTypeface() before Honeycomb, and gravity 5 is Gravity.RIGHT.
            textView.setGravity(5);
        }
        if (IgpConfig.ratingEnabled) {
            if (!FileDownloadTask.progressing && IgpConfig.landscapeOnly) {
                textView.setText(Html.fromHtml(IGP.getStringValue(IGP.dataSlot23) + "<br />" + IGP.getStringValue(IGP.dataSlot24)));
            } else {
                textView.setText(Html.fromHtml(IGP.getStringValue(IGP.dataSlot17) + "<br />" + IGP.getStringValue(IGP.dataSlot18)));
            }
            FileDownloadTask.progressing = false;
        } else {
            textView.setText(Html.fromHtml(IGP.getStringValue(IGP.dataSlot5) + "<br />" + IGP.getStringValue(IGP.dataSlot6)));
        }
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        textView.setPadding(10, 10, 10, 10);
        if (IgpConfig.downloadEnabled || IgpConfig.ratingEnabled) {
            new AlertDialog.Builder(this)
                    .setView(textView)
                    .setPositiveButton(IGP.getStringValue(IGP.dataSlot3), new ScreenshotCancelClickListener(this))
                    .setOnCancelListener(new ScreenshotCancelListener(this))
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setView(textView)
                    .setPositiveButton(IGP.getStringValue(IGP.dataSlot4), new ScreenshotDialogClickListener(this))
                    .setNegativeButton(IGP.getStringValue(IGP.dataSlot3), new ScreenshotShareClickListener(this))
                    .show();
        }
    }

    /**
     * Shown when the chosen product is already installed, with a single dataSlot3 button.
     */
    private void showErrorDialog() {
        TextView textView = new TextView(this);
        Typeface typeface;
        if (IGP.isCurrentLanguage("AR")) {
            if (!IGP.hasHoneycomb()) {
                typeface = IGP.getTypeface();
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
            }
            textView.setGravity(5);
        }
        textView.setText(Html.fromHtml(IGP.getStringValue(IGP.dataSlot22)));
        textView.setGravity(17);
        textView.setPadding(10, 10, 10, 10);
        new AlertDialog.Builder(this)
                .setView(textView)
                .setPositiveButton(IGP.getStringValue(IGP.dataSlot3), new ScreenshotDialogCloseListener(this))
                .show();
    }

    /**
     * Request 100 comes from IGPDownloadFreemium. Result 101 opens IGPDownloadFreemium.downloadUrl
     * with IgpUtil's browser intent, falling back to a plain VIEW intent if starting it throws.
     * With forceUpdate it then finishes everything through IgpUtil. Result 102 sends tracking and
     * shows the info dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == 101) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    Intent intent = IgpUtil.buildBrowserIntent(getBaseContext(), IGPDownloadFreemium.downloadUrl);
                    try {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(IGPDownloadFreemium.downloadUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    if (IgpConfig.forceUpdate) {
                        IgpUtil.finishAllAndNotify();
                    }
                } else if (resultCode == 102) {
                    int mixInfo = 0;
                    int stateInfo = 0;
                    if (IgpConfig.vibrateEnabled) {
                        Notifier notifier = Notifier.getInstance();
                        if (notifier != null) {
                            if (IgpConfig.soundEnabled) {
                                // Tracking values follow the same state and mixFallback rule as
                                // handleGameAction, but with a different pair of trailing codes.
                                stateInfo = currentGame.getState() == 0 ? 234551 : 234552;
                                mixInfo = IGP.mixFallback ? 234550 : 234549;
                            }
                            String currenProductSlot = IGP.trackingCode;
                            String currenGamePageCode = currentGame.getName();
                            int currentGameShow = currentGame.getIndex() + 1;
                            notifier.dispatch(51909, new Object[]{mixInfo, currenProductSlot, currenGamePageCode, stateInfo, currentGameShow, 216527, 241279});
                        }
                    }
                    showInfoDialog();
                    if (IgpConfig.downloadEnabled) {
                        // Without this, returning from the dialog would close the direct-action
                        // screen.
                        this.pendingClose = false;
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes at once when IGP is closing, freemium is enabled or there is no item list.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenshotActivity = this;
        created = false;
        if (IGP.closing || IgpUtil.isFreemiumEnabled() || IGP.itemList == null) {
            finish();
            finishing = true;
        } else {
            if (IgpConfig.downloadEnabled) {
                currentActivity = this;
                // In download mode the extras are read without a null check, so the caller must
                // supply GAME_INDEX and GAME_TYPE.
                this.gameIndex = getIntent().getExtras().getInt("GAME_INDEX");
                if ((this.gameIndex >= 0) && (IGP.itemList != null) && (this.gameIndex < IGP.itemList.size())) {
                    currentGame = (MixItem) IGP.itemList.get(this.gameIndex);
                }
                this.gameType = getIntent().getExtras().getInt("GAME_TYPE");
                // Type 0 skips setupViews, so no layout exists and the view fields stay null. The
                // action runs at once.
                if (this.gameType == 0) {
                    finishing = false;
                    handleGameAction();
                    return;
                }
            }
            setupViews();
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns to IGP through closeScreen, and the key still reaches super.
            closeScreen();
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same exit rule as onCreate.
        if (IGP.closing || IgpUtil.isFreemiumEnabled() || IGP.itemList == null) {
            finish();
            finishing = true;
        } else {
            // The game and type that the new intent carries replace the shown ones; an intent
            // that only brings the screen back carries none and keeps them.
            getIntent().putExtras(intent);
            setupViews();
        }
    }

    protected void onPause() {
        super.onPause();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().pause();
        }
        // In direct-action mode, a pause means the launched flow took over, so the next resume
        // closes this screen.
        if (IGP.closing || IgpUtil.isFreemiumEnabled()) {
            finish();
        } else if (IgpConfig.downloadEnabled && this.gameType == 0) {
            this.pendingClose = true;
        }
    }

    protected void onResume() {
        if (!IGP.freemiumLayout) {
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
                getWindowManager().getDefaultDisplay().getRotation();
                // Same orientation rule as the loading screen.
                if (javax.microedition.midlet.MidletActivity.getDisplayRotation() == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        super.onResume();
        if (Notifier.getInstance() != null) {
            Notifier.getInstance().resume();
        }
        if (IGP.closing || IgpUtil.isFreemiumEnabled()) {
            finish();
        } else {
            ImmersiveHelper.applyImmersiveMode(IGP.currentActivity);
            ImmersiveHelper.applyImmersiveMode(this);

            // Closes only after a pause has happened, not on the first resume right after
            // onCreate.
            if ((IgpConfig.downloadEnabled) && (this.gameType == 0) && (this.pendingClose)) {
                closeScreen();
            }
        }
    }

    /**
     * Text is rebuilt here because button widths, used for the padding, are only known after
     * layout.
     */
    public void onWindowFocusChanged(boolean focus) {
        if (IGP.closing || finishing || isFinishing()) {
        } else {
            updateTexts();
            if (this.descriptionText != null) {
                int width = this.descriptionText.getMeasuredWidth();
                // Multiplication binds first, so this is the container width minus the right
                // button's width times density. For example, 800 - 60 × 1.5 = 710, and a wider
                // description is narrowed to 710.
                float ratio = imageLayoutParams.width - this.rightButton.getWidth() * IGP.density;
                if (width > ratio) {
                    this.descriptionText.setWidth((int) ratio);
                }
                this.descriptionText.invalidate();
            }
            if (focus) {
                ImmersiveHelper.applyImmersiveMode(this);
            }
        }
    }

    /**
     * Reads the GAME_INDEX and GAME_TYPE extras, wires the touch and click listeners, and shows
     * the first bitmap in the item's promo list. It then sizes the image container for the screen
     * and clears finishing.
     */
    public void setupViews() {
        setContentView(IgpLayoutIds.layoutScreenshot);
        if (IGP.freemiumLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        this.gameIndex = getIntent().getExtras().getInt("GAME_INDEX");
        if (this.gameIndex >= 0 && IGP.itemList != null && this.gameIndex < IGP.itemList.size()) {
            currentGame = (MixItem) IGP.itemList.get(this.gameIndex);
        }
        this.gameType = getIntent().getExtras().getInt("GAME_TYPE");
        this.leftButton = ((Button) findViewById(IgpViewIds.textMessage));
        if (this.leftButton != null) {
            this.leftButton.setOnTouchListener(this.touchListener);
        }

        this.rightButton = ((Button) findViewById(IgpViewIds.textPrice));
        if (this.rightButton != null) {
            this.rightButton.setOnTouchListener(this.touchListener);
        }
        this.extraText = ((TextView) findViewById(IgpViewIds.imageArrow));
        if (this.extraText != null) {
            this.extraText.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.extraText.setOnClickListener(this.clickListener);
            this.extraText.setVisibility(View.GONE);
            this.screenshotView = ((ImageView) findViewById(IgpViewIds.listProducts));
        }
        // The screenshot is set only when the promo list has an entry for this index.
        if ((IGP.promoBitmapLists != null) && (this.screenshotView != null) && (this.gameIndex < IGP.promoBitmapLists.size())) {
            this.screenshotView.setImageBitmap((Bitmap) ((ArrayList) IGP.promoBitmapLists.get(this.gameIndex)).get(0));
        }
        this.descriptionText = (TextView) findViewById(IgpViewIds.viewDivider);
        if (IGP.isCurrentLanguage("AR")) {
            if (!IGP.hasHoneycomb()) {
                Typeface typeface = IGP.getTypeface();
                if (typeface != null) {
                    this.descriptionText.setTypeface(typeface);
                }
            }
            this.descriptionText.setGravity(5);
        }
        updateTexts();
        this.imageContainer = ((RelativeLayout) findViewById(IgpViewIds.buttonDecline));
        if ((imageLayoutParams == null) && (this.imageContainer != null)) {
            imageLayoutParams = (LinearLayout.LayoutParams) this.imageContainer.getLayoutParams();
        }
        // On large screens with the base layout, each axis scale is screen size divided by the
        // chosen base size, never below 1. The smaller scale is used unless the two differ by at
        // least 1, in which case the scale is 1 plus half the gap. For example, 1280x800 on
        // 800x480 gives 1.6 and 1.67, so the scale is 1.6. 1920x480 gives 2.4 and 1.0, so the
        // scale is 1.7.
        if ((imageLayoutParams != null) && (IGP.promoBitmapLists != null) && (this.gameIndex < IGP.promoBitmapLists.size())) {
            if (IGP.isLargeScreen()) {
                if (IGP.usesBaseLayout) {
                    int imageWidth = ((Bitmap) ((ArrayList) IGP.promoBitmapLists.get(this.gameIndex)).get(0)).getWidth();
                    int imageHeight = ((Bitmap) ((ArrayList) IGP.promoBitmapLists.get(this.gameIndex)).get(0)).getHeight();
                    float scale = (float) IGP.screenWidth / IGP.screenSizes[IGP.sizeIndex][0];
                    if (scale < 1.0F) {
                        scale = 1.0F;
                    }
                    float heightScale = (float) IGP.screenHeight / IGP.screenSizes[IGP.sizeIndex][1];
                    if (heightScale < 1.0F) {
                        heightScale = 1.0F;
                    }
                    if (scale > heightScale) {
                        if (scale - heightScale >= 1.0F) {
                            scale = (scale - heightScale) / 2.0F + 1.0F;
                        } else {
                            scale = heightScale;
                        }
                    } else if (heightScale - scale >= 1.0F) {
                        scale = (heightScale - scale) / 2.0F + 1.0F;
                    }
                    imageLayoutParams.width = ((int) (imageWidth * scale));
                    imageLayoutParams.height = ((int) (scale * imageHeight));
                } else {
                    // Large screens without the base layout use a fixed 800x480.
                    imageLayoutParams.width = 800;
                    imageLayoutParams.height = 480;
                }
                // The image is centred, and the screenshot view gets the same size as its
                // container.
                imageLayoutParams.gravity = 17;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.screenshotView.getLayoutParams();
                layoutParams.width = imageLayoutParams.width;
                layoutParams.height = imageLayoutParams.height;
                this.screenshotView.setLayoutParams(layoutParams);
            } else {
                // Other screens use the bitmap's own size.
                imageLayoutParams.width = ((Bitmap) ((ArrayList) IGP.promoBitmapLists.get(this.gameIndex)).get(0)).getWidth();
                imageLayoutParams.height = ((Bitmap) ((ArrayList) IGP.promoBitmapLists.get(this.gameIndex)).get(0)).getHeight();
            }
            this.imageContainer.setLayoutParams(imageLayoutParams);
        }

        footerLayout = ((LinearLayout) findViewById(IgpViewIds.webView));

        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(View.VISIBLE);
            this.footerLayout.setOnTouchListener(this.touchListener);
        }
        this.badgeView = (ImageView) findViewById(IgpViewIds.buttonNext);
        // With touch disabled, the badge shows IGP.decorCache.
        if (IgpConfig.disableTouch) {
            this.badgeView.setVisibility(View.VISIBLE);
            this.badgeView.setImageBitmap(IGP.decorCache);
        } else {
            this.badgeView.setVisibility(View.GONE);
        }
        // Cleared last, so the action and focus handlers respond only after the views exist.
        finishing = false;
    }

    /**
     * Marks the screen finishing and brings the existing IGP activity forward, with SINGLE_TOP and
     * REORDER_TO_FRONT.
     */
    public void closeScreen() {
        finishing = true;
        // autoStart finishes before starting IGP; otherwise this screen finishes after the launch.
        if (IgpConfig.autoStart) {
            finish();
        }
        Intent intent = new Intent(this, IGP.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        if (!IgpConfig.autoStart)
            finish();
    }
}
