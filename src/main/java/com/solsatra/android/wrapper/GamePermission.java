/*
 * Runs the game's runtime-permission screen. It takes a list of Android permission names, finds
 * the ones that still need granting, and walks the player through localized dialogs before or
 * after the system prompt. checkPermissions picks a row of dialogStringIds through languageIndex,
 * stores the missing permissions in pendingPermissions, and opens either a first explanation
 * dialog or a denial dialog. onRequestPermissionsResult records each answer in WrapperUtils flags
 * and saved values. proceedWithPermissions then recomputes what is still missing and either shows
 * another dialog or finishes with RESULT_OK, and a finishing activity reports completion to
 * WrapperUtils from onDestroy. Button and key handling goes to listener objects built with this
 * activity.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.solsatra.android.LATAM.GloftZOM2.R;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.BaseActivity;

/**
 * Activity that hosts the permission dialogs. Everything it shares with the rest of the game lives
 * in its own static fields and in static members of WrapperUtils, so a second instance sees the
 * same languageIndex and pendingPermissions.
 */
public class GamePermission extends BaseActivity {

    /**
     * Static flag that this class only writes: onCreate sets it to false each time it takes the
     * permission path, after checkPermissions has already run.
     */
    public static boolean permissionsReset = false;
    /**
     * Row of dialogStringIds used by every dialog in this class. checkPermissions sets it and
     * falls back to 0 (EN) when the resolved code is not listed, so after that call it is always a
     * valid row index from 0 to 16.
     */
    public static int languageIndex = 0;
    /**
     * Codes compared with the resolved game language; position i names the language of row i in
     * dialogStringIds. Both arrays must keep the same order and length, 17 entries each. Spanish
     * appears here as SP, while its row in the table uses the _ES resources.
     */
    public static String[] languageCodes = new String[]{
            "EN", "FR", "DE", "IT", "SP", "JP", "KR", "BR", "PT",
            "RU", "PL", "TR", "AR", "TH", "VI", "SC", "ES_LATAM"
    };

    /**
     * String resource ids, one row per entry of languageCodes and 32 columns in a fixed order
     * shared by every row. 0 settings, 1 continue, 2 exit, 3 retry, 4 denied title, 5 deny
     * description, 6 to 10 permission names, 11 exit description, 12 to 16 deny texts, 17 continue
     * description, 18 to 22 explain texts, 23 allow description, 24 cannot-go-back text, 25 to 29
     * first-explain texts, 30 request title, 31 next. Each five-column group runs phone, storage,
     * location, SMS, contacts, the same order as the checks in the dialog builders. A new column
     * has to be added to all 17 rows at the same position.
     */
    public static int[][] dialogStringIds = new int[][]{

        {
            R.string.GP_SETTING_EN,
            R.string.GP_CONTINUE_EN,
            R.string.GP_EXIT_EN,
            R.string.GP_RETRY_EN,
            R.string.GP_DENIED_EN,
            R.string.GP_DESCRIPTION_DENY_EN,
            R.string.GP_PHONE_EN,
            R.string.GP_STORAGE_EN,
            R.string.GP_LOCATION_EN,
            R.string.GP_SMS_EN,
            R.string.GP_CONTACTS_EN,
            R.string.GP_DESCRIPTION_EXIT_EN,
            R.string.GP_DENY_PHONE_EN,
            R.string.GP_DENY_STORAGE_EN,
            R.string.GP_DENY_LOCATION_EN,
            R.string.GP_DENY_SMS_EN,
            R.string.GP_DENY_CONTACTS_EN,
            R.string.GP_DESCRIPTION_CONTINUE_EN,
            R.string.GP_EXPLAIN_PHONE_EN,
            R.string.GP_EXPLAIN_STORAGE_EN,
            R.string.GP_EXPLAIN_LOCATION_EN,
            R.string.GP_EXPLAIN_SMS_EN,
            R.string.GP_EXPLAIN_CONTACTS_EN,
            R.string.GP_DESCRIPTION_ALLOW_EN,
            R.string.GP_CANNOT_GO_BACK_EN,
            R.string.GP_FIRST_EXPLAIN_PHONE_EN,
            R.string.GP_FIRST_EXPLAIN_STORAGE_EN,
            R.string.GP_FIRST_EXPLAIN_LOCATION_EN,
            R.string.GP_FIRST_EXPLAIN_SMS_EN,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_EN,
            R.string.GP_REQUEST_TITLE_EN,
            R.string.GP_NEXT_EN
        },

        {
            R.string.GP_SETTING_FR,
            R.string.GP_CONTINUE_FR,
            R.string.GP_EXIT_FR,
            R.string.GP_RETRY_FR,
            R.string.GP_DENIED_FR,
            R.string.GP_DESCRIPTION_DENY_FR,
            R.string.GP_PHONE_FR,
            R.string.GP_STORAGE_FR,
            R.string.GP_LOCATION_FR,
            R.string.GP_SMS_FR,
            R.string.GP_CONTACTS_FR,
            R.string.GP_DESCRIPTION_EXIT_FR,
            R.string.GP_DENY_PHONE_FR,
            R.string.GP_DENY_STORAGE_FR,
            R.string.GP_DENY_LOCATION_FR,
            R.string.GP_DENY_SMS_FR,
            R.string.GP_DENY_CONTACTS_FR,
            R.string.GP_DESCRIPTION_CONTINUE_FR,
            R.string.GP_EXPLAIN_PHONE_FR,
            R.string.GP_EXPLAIN_STORAGE_FR,
            R.string.GP_EXPLAIN_LOCATION_FR,  
            R.string.GP_EXPLAIN_SMS_FR,
            R.string.GP_EXPLAIN_CONTACTS_FR,
            R.string.GP_DESCRIPTION_ALLOW_FR,
            R.string.GP_CANNOT_GO_BACK_FR,
            R.string.GP_FIRST_EXPLAIN_PHONE_FR,
            R.string.GP_FIRST_EXPLAIN_STORAGE_FR,
            R.string.GP_FIRST_EXPLAIN_LOCATION_FR,
            R.string.GP_FIRST_EXPLAIN_SMS_FR,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_FR,
            R.string.GP_REQUEST_TITLE_FR,
            R.string.GP_NEXT_FR
        },

        {
            R.string.GP_SETTING_DE,
            R.string.GP_CONTINUE_DE,
            R.string.GP_EXIT_DE,
            R.string.GP_RETRY_DE,
            R.string.GP_DENIED_DE,
            R.string.GP_DESCRIPTION_DENY_DE,
            R.string.GP_PHONE_DE,
            R.string.GP_STORAGE_DE,
            R.string.GP_LOCATION_DE,
            R.string.GP_SMS_DE,
            R.string.GP_CONTACTS_DE,
            R.string.GP_DESCRIPTION_EXIT_DE,
            R.string.GP_DENY_PHONE_DE,
            R.string.GP_DENY_STORAGE_DE,
            R.string.GP_DENY_LOCATION_DE,
            R.string.GP_DENY_SMS_DE,
            R.string.GP_DENY_CONTACTS_DE,
            R.string.GP_DESCRIPTION_CONTINUE_DE,
            R.string.GP_EXPLAIN_PHONE_DE,
            R.string.GP_EXPLAIN_STORAGE_DE,
            R.string.GP_EXPLAIN_LOCATION_DE,
            R.string.GP_EXPLAIN_SMS_DE,
            R.string.GP_EXPLAIN_CONTACTS_DE,
            R.string.GP_DESCRIPTION_ALLOW_DE,
            R.string.GP_CANNOT_GO_BACK_DE,
            R.string.GP_FIRST_EXPLAIN_PHONE_DE,
            R.string.GP_FIRST_EXPLAIN_STORAGE_DE,
            R.string.GP_FIRST_EXPLAIN_LOCATION_DE,
            R.string.GP_FIRST_EXPLAIN_SMS_DE,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_DE,
            R.string.GP_REQUEST_TITLE_DE,
            R.string.GP_NEXT_DE
        },

        {
            R.string.GP_SETTING_IT,
            R.string.GP_CONTINUE_IT,
            R.string.GP_EXIT_IT,
            R.string.GP_RETRY_IT,
            R.string.GP_DENIED_IT,
            R.string.GP_DESCRIPTION_DENY_IT,
            R.string.GP_PHONE_IT,
            R.string.GP_STORAGE_IT,
            R.string.GP_LOCATION_IT,
            R.string.GP_SMS_IT,
            R.string.GP_CONTACTS_IT,
            R.string.GP_DESCRIPTION_EXIT_IT,
            R.string.GP_DENY_PHONE_IT,
            R.string.GP_DENY_STORAGE_IT,
            R.string.GP_DENY_LOCATION_IT,
            R.string.GP_DENY_SMS_IT,
            R.string.GP_DENY_CONTACTS_IT,
            R.string.GP_DESCRIPTION_CONTINUE_IT,
            R.string.GP_EXPLAIN_PHONE_IT,
            R.string.GP_EXPLAIN_STORAGE_IT,
            R.string.GP_EXPLAIN_LOCATION_IT,
            R.string.GP_EXPLAIN_SMS_IT,
            R.string.GP_EXPLAIN_CONTACTS_IT,
            R.string.GP_DESCRIPTION_ALLOW_IT ,
            R.string.GP_CANNOT_GO_BACK_IT,
            R.string.GP_FIRST_EXPLAIN_PHONE_IT,
            R.string.GP_FIRST_EXPLAIN_STORAGE_IT,
            R.string.GP_FIRST_EXPLAIN_LOCATION_IT,
            R.string.GP_FIRST_EXPLAIN_SMS_IT,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_IT,
            R.string.GP_REQUEST_TITLE_IT,
            R.string.GP_NEXT_IT
        },

        {
            R.string.GP_SETTING_ES,
            R.string.GP_CONTINUE_ES,
            R.string.GP_EXIT_ES,
            R.string.GP_RETRY_ES,
            R.string.GP_DENIED_ES,
            R.string.GP_DESCRIPTION_DENY_ES,
            R.string.GP_PHONE_ES,
            R.string.GP_STORAGE_ES,
            R.string.GP_LOCATION_ES,
            R.string.GP_SMS_ES,
            R.string.GP_CONTACTS_ES,
            R.string.GP_DESCRIPTION_EXIT_ES,
            R.string.GP_DENY_PHONE_ES,
            R.string.GP_DENY_STORAGE_ES,
            R.string.GP_DENY_LOCATION_ES,
            R.string.GP_DENY_SMS_ES,
            R.string.GP_DENY_CONTACTS_ES,
            R.string.GP_DESCRIPTION_CONTINUE_ES,
            R.string.GP_EXPLAIN_PHONE_ES,
            R.string.GP_EXPLAIN_STORAGE_ES,
            R.string.GP_EXPLAIN_LOCATION_ES,
            R.string.GP_EXPLAIN_SMS_ES,
            R.string.GP_EXPLAIN_CONTACTS_ES,
            R.string.GP_DESCRIPTION_ALLOW_ES,
            R.string.GP_CANNOT_GO_BACK_ES,
            R.string.GP_FIRST_EXPLAIN_PHONE_ES,
            R.string.GP_FIRST_EXPLAIN_STORAGE_ES,
            R.string.GP_FIRST_EXPLAIN_LOCATION_ES,
            R.string.GP_FIRST_EXPLAIN_SMS_ES,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_ES,
            R.string.GP_REQUEST_TITLE_ES,
            R.string.GP_NEXT_ES
        },

        {
            R.string.GP_SETTING_JP,
            R.string.GP_CONTINUE_JP,
            R.string.GP_EXIT_JP,
            R.string.GP_RETRY_JP,
            R.string.GP_DENIED_JP,
            R.string.GP_DESCRIPTION_DENY_JP,
            R.string.GP_PHONE_JP,
            R.string.GP_STORAGE_JP,
            R.string.GP_LOCATION_JP,
            R.string.GP_SMS_JP,
            R.string.GP_CONTACTS_JP,
            R.string.GP_DESCRIPTION_EXIT_JP,
            R.string.GP_DENY_PHONE_JP,
            R.string.GP_DENY_STORAGE_JP,
            R.string.GP_DENY_LOCATION_JP,
            R.string.GP_DENY_SMS_JP,
            R.string.GP_DENY_CONTACTS_JP,
            R.string.GP_DESCRIPTION_CONTINUE_JP,
            R.string.GP_EXPLAIN_PHONE_JP,
            R.string.GP_EXPLAIN_STORAGE_JP,
            R.string.GP_EXPLAIN_LOCATION_JP,
            R.string.GP_EXPLAIN_SMS_JP,
            R.string.GP_EXPLAIN_CONTACTS_JP,
            R.string.GP_DESCRIPTION_ALLOW_JP,
            R.string.GP_CANNOT_GO_BACK_JP,
            R.string.GP_FIRST_EXPLAIN_PHONE_JP,
            R.string.GP_FIRST_EXPLAIN_STORAGE_JP,
            R.string.GP_FIRST_EXPLAIN_LOCATION_JP,
            R.string.GP_FIRST_EXPLAIN_SMS_JP,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_JP,
            R.string.GP_REQUEST_TITLE_JP,
            R.string.GP_NEXT_JP
        },

        {
            R.string.GP_SETTING_KR,
            R.string.GP_CONTINUE_KR,
            R.string.GP_EXIT_KR,
            R.string.GP_RETRY_KR,
            R.string.GP_DENIED_KR,
            R.string.GP_DESCRIPTION_DENY_KR,
            R.string.GP_PHONE_KR,
            R.string.GP_STORAGE_KR,
            R.string.GP_LOCATION_KR,
            R.string.GP_SMS_KR,
            R.string.GP_CONTACTS_KR,
            R.string.GP_DESCRIPTION_EXIT_KR,
            R.string.GP_DENY_PHONE_KR,
            R.string.GP_DENY_STORAGE_KR,
            R.string.GP_DENY_LOCATION_KR,
            R.string.GP_DENY_SMS_KR,
            R.string.GP_DENY_CONTACTS_KR,
            R.string.GP_DESCRIPTION_CONTINUE_KR,
            R.string.GP_EXPLAIN_PHONE_KR,
            R.string.GP_EXPLAIN_STORAGE_KR,
            R.string.GP_EXPLAIN_LOCATION_KR,
            R.string.GP_EXPLAIN_SMS_KR,
            R.string.GP_EXPLAIN_CONTACTS_KR,
            R.string.GP_DESCRIPTION_ALLOW_KR,
            R.string.GP_CANNOT_GO_BACK_KR,
            R.string.GP_FIRST_EXPLAIN_PHONE_KR,
            R.string.GP_FIRST_EXPLAIN_STORAGE_KR,
            R.string.GP_FIRST_EXPLAIN_LOCATION_KR,
            R.string.GP_FIRST_EXPLAIN_SMS_KR,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_KR,
            R.string.GP_REQUEST_TITLE_KR,
            R.string.GP_NEXT_KR
        },

        {
            R.string.GP_SETTING_BR,
            R.string.GP_CONTINUE_BR,
            R.string.GP_EXIT_BR,
            R.string.GP_RETRY_BR,
            R.string.GP_DENIED_BR,
            R.string.GP_DESCRIPTION_DENY_BR,
            R.string.GP_PHONE_BR,
            R.string.GP_STORAGE_BR,
            R.string.GP_LOCATION_BR,
            R.string.GP_SMS_BR,
            R.string.GP_CONTACTS_BR,
            R.string.GP_DESCRIPTION_EXIT_BR,
            R.string.GP_DENY_PHONE_BR,
            R.string.GP_DENY_STORAGE_BR,
            R.string.GP_DENY_LOCATION_BR,
            R.string.GP_DENY_SMS_BR,
            R.string.GP_DENY_CONTACTS_BR,
            R.string.GP_DESCRIPTION_CONTINUE_BR,
            R.string.GP_EXPLAIN_PHONE_BR,
            R.string.GP_EXPLAIN_STORAGE_BR,
            R.string.GP_EXPLAIN_LOCATION_BR,
            R.string.GP_EXPLAIN_SMS_BR,
            R.string.GP_EXPLAIN_CONTACTS_BR,
            R.string.GP_DESCRIPTION_ALLOW_BR,
            R.string.GP_CANNOT_GO_BACK_BR,
            R.string.GP_FIRST_EXPLAIN_PHONE_BR,
            R.string.GP_FIRST_EXPLAIN_STORAGE_BR,
            R.string.GP_FIRST_EXPLAIN_LOCATION_BR,
            R.string.GP_FIRST_EXPLAIN_SMS_BR,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_BR,
            R.string.GP_REQUEST_TITLE_BR,
            R.string.GP_NEXT_BR
        },

        {
            R.string.GP_SETTING_PT,
            R.string.GP_CONTINUE_PT,
            R.string.GP_EXIT_PT,
            R.string.GP_RETRY_PT,
            R.string.GP_DENIED_PT,
            R.string.GP_DESCRIPTION_DENY_PT,
            R.string.GP_PHONE_PT,
            R.string.GP_STORAGE_PT,
            R.string.GP_LOCATION_PT,
            R.string.GP_SMS_PT,
            R.string.GP_CONTACTS_PT,
            R.string.GP_DESCRIPTION_EXIT_PT,
            R.string.GP_DENY_PHONE_PT,
            R.string.GP_DENY_STORAGE_PT,
            R.string.GP_DENY_LOCATION_PT,
            R.string.GP_DENY_SMS_PT,
            R.string.GP_DENY_CONTACTS_PT,
            R.string.GP_DESCRIPTION_CONTINUE_PT,
            R.string.GP_EXPLAIN_PHONE_PT,
            R.string.GP_EXPLAIN_STORAGE_PT,
            R.string.GP_EXPLAIN_LOCATION_PT,
            R.string.GP_EXPLAIN_SMS_PT,
            R.string.GP_EXPLAIN_CONTACTS_PT,
            R.string.GP_DESCRIPTION_ALLOW_PT,
            R.string.GP_CANNOT_GO_BACK_PT,
            R.string.GP_FIRST_EXPLAIN_PHONE_PT,
            R.string.GP_FIRST_EXPLAIN_STORAGE_PT,
            R.string.GP_FIRST_EXPLAIN_LOCATION_PT,
            R.string.GP_FIRST_EXPLAIN_SMS_PT,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_PT,
            R.string.GP_REQUEST_TITLE_PT,
            R.string.GP_NEXT_PT
        },

        {
            R.string.GP_SETTING_RU,
            R.string.GP_CONTINUE_RU,
            R.string.GP_EXIT_RU,
            R.string.GP_RETRY_RU,
            R.string.GP_DENIED_RU,
            R.string.GP_DESCRIPTION_DENY_RU,
            R.string.GP_PHONE_RU,
            R.string.GP_STORAGE_RU,
            R.string.GP_LOCATION_RU,
            R.string.GP_SMS_RU,
            R.string.GP_CONTACTS_RU,
            R.string.GP_DESCRIPTION_EXIT_RU,
            R.string.GP_DENY_PHONE_RU,
            R.string.GP_DENY_STORAGE_RU,
            R.string.GP_DENY_LOCATION_RU,
            R.string.GP_DENY_SMS_RU,
            R.string.GP_DENY_CONTACTS_RU,
            R.string.GP_DESCRIPTION_CONTINUE_RU,
            R.string.GP_EXPLAIN_PHONE_RU,
            R.string.GP_EXPLAIN_STORAGE_RU,
            R.string.GP_EXPLAIN_LOCATION_RU,
            R.string.GP_EXPLAIN_SMS_RU,
            R.string.GP_EXPLAIN_CONTACTS_RU,
            R.string.GP_DESCRIPTION_ALLOW_RU,
            R.string.GP_CANNOT_GO_BACK_RU,
            R.string.GP_FIRST_EXPLAIN_PHONE_RU,
            R.string.GP_FIRST_EXPLAIN_STORAGE_RU,
            R.string.GP_FIRST_EXPLAIN_LOCATION_RU,
            R.string.GP_FIRST_EXPLAIN_SMS_RU,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_RU,
            R.string.GP_REQUEST_TITLE_RU,
            R.string.GP_NEXT_RU
        },

        {
            R.string.GP_SETTING_PL,
            R.string.GP_CONTINUE_PL,
            R.string.GP_EXIT_PL,
            R.string.GP_RETRY_PL,
            R.string.GP_DENIED_PL,
            R.string.GP_DESCRIPTION_DENY_PL,
            R.string.GP_PHONE_PL,
            R.string.GP_STORAGE_PL,
            R.string.GP_LOCATION_PL,
            R.string.GP_SMS_PL,
            R.string.GP_CONTACTS_PL,
            R.string.GP_DESCRIPTION_EXIT_PL,
            R.string.GP_DENY_PHONE_PL,
            R.string.GP_DENY_STORAGE_PL,
            R.string.GP_DENY_LOCATION_PL,
            R.string.GP_DENY_SMS_PL,
            R.string.GP_DENY_CONTACTS_PL,
            R.string.GP_DESCRIPTION_CONTINUE_PL,
            R.string.GP_EXPLAIN_PHONE_PL,
            R.string.GP_EXPLAIN_STORAGE_PL,
            R.string.GP_EXPLAIN_LOCATION_PL,
            R.string.GP_EXPLAIN_SMS_PL,
            R.string.GP_EXPLAIN_CONTACTS_PL,
            R.string.GP_DESCRIPTION_ALLOW_PL,
            R.string.GP_CANNOT_GO_BACK_PL,
            R.string.GP_FIRST_EXPLAIN_PHONE_PL,
            R.string.GP_FIRST_EXPLAIN_STORAGE_PL,
            R.string.GP_FIRST_EXPLAIN_LOCATION_PL,
            R.string.GP_FIRST_EXPLAIN_SMS_PL,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_PL,
            R.string.GP_REQUEST_TITLE_PL,
            R.string.GP_NEXT_PL
        },

        {
            R.string.GP_SETTING_TR,
            R.string.GP_CONTINUE_TR,
            R.string.GP_EXIT_TR,
            R.string.GP_RETRY_TR,
            R.string.GP_DENIED_TR,
            R.string.GP_DESCRIPTION_DENY_TR,
            R.string.GP_PHONE_TR,
            R.string.GP_STORAGE_TR,
            R.string.GP_LOCATION_TR,
            R.string.GP_SMS_TR,
            R.string.GP_CONTACTS_TR,
            R.string.GP_DESCRIPTION_EXIT_TR,
            R.string.GP_DENY_PHONE_TR,
            R.string.GP_DENY_STORAGE_TR,
            R.string.GP_DENY_LOCATION_TR,
            R.string.GP_DENY_SMS_TR,
            R.string.GP_DENY_CONTACTS_TR,
            R.string.GP_DESCRIPTION_CONTINUE_TR,
            R.string.GP_EXPLAIN_PHONE_TR,
            R.string.GP_EXPLAIN_STORAGE_TR,
            R.string.GP_EXPLAIN_LOCATION_TR,
            R.string.GP_EXPLAIN_SMS_TR,
            R.string.GP_EXPLAIN_CONTACTS_TR,
            R.string.GP_DESCRIPTION_ALLOW_TR,
            R.string.GP_CANNOT_GO_BACK_TR,
            R.string.GP_FIRST_EXPLAIN_PHONE_TR,
            R.string.GP_FIRST_EXPLAIN_STORAGE_TR,
            R.string.GP_FIRST_EXPLAIN_LOCATION_TR,
            R.string.GP_FIRST_EXPLAIN_SMS_TR,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_TR,
            R.string.GP_REQUEST_TITLE_TR,
            R.string.GP_NEXT_TR
        },

        {
            R.string.GP_SETTING_AR,
            R.string.GP_CONTINUE_AR,
            R.string.GP_EXIT_AR,
            R.string.GP_RETRY_AR,
            R.string.GP_DENIED_AR,
            R.string.GP_DESCRIPTION_DENY_AR,
            R.string.GP_PHONE_AR,
            R.string.GP_STORAGE_AR,
            R.string.GP_LOCATION_AR,
            R.string.GP_SMS_AR,
            R.string.GP_CONTACTS_AR,
            R.string.GP_DESCRIPTION_EXIT_AR,
            R.string.GP_DENY_PHONE_AR,
            R.string.GP_DENY_STORAGE_AR,
            R.string.GP_DENY_LOCATION_AR,
            R.string.GP_DENY_SMS_AR,
            R.string.GP_DENY_CONTACTS_AR,
            R.string.GP_DESCRIPTION_CONTINUE_AR,
            R.string.GP_EXPLAIN_PHONE_AR,
            R.string.GP_EXPLAIN_STORAGE_AR,
            R.string.GP_EXPLAIN_LOCATION_AR,
            R.string.GP_EXPLAIN_SMS_AR,
            R.string.GP_EXPLAIN_CONTACTS_AR,
            R.string.GP_DESCRIPTION_ALLOW_AR,
            R.string.GP_CANNOT_GO_BACK_AR,
            R.string.GP_FIRST_EXPLAIN_PHONE_AR,
            R.string.GP_FIRST_EXPLAIN_STORAGE_AR,
            R.string.GP_FIRST_EXPLAIN_LOCATION_AR,
            R.string.GP_FIRST_EXPLAIN_SMS_AR,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_AR,
            R.string.GP_REQUEST_TITLE_AR,
            R.string.GP_NEXT_AR
        },

        {
            R.string.GP_SETTING_TH,
            R.string.GP_CONTINUE_TH,
            R.string.GP_EXIT_TH,
            R.string.GP_RETRY_TH,
            R.string.GP_DENIED_TH,
            R.string.GP_DESCRIPTION_DENY_TH,
            R.string.GP_PHONE_TH,
            R.string.GP_STORAGE_TH,
            R.string.GP_LOCATION_TH,
            R.string.GP_SMS_TH,
            R.string.GP_CONTACTS_TH,
            R.string.GP_DESCRIPTION_EXIT_TH,
            R.string.GP_DENY_PHONE_TH,
            R.string.GP_DENY_STORAGE_TH,
            R.string.GP_DENY_LOCATION_TH,
            R.string.GP_DENY_SMS_TH,
            R.string.GP_DENY_CONTACTS_TH,
            R.string.GP_DESCRIPTION_CONTINUE_TH,
            R.string.GP_EXPLAIN_PHONE_TH,
            R.string.GP_EXPLAIN_STORAGE_TH,
            R.string.GP_EXPLAIN_LOCATION_TH,
            R.string.GP_EXPLAIN_SMS_TH,
            R.string.GP_EXPLAIN_CONTACTS_TH,
            R.string.GP_DESCRIPTION_ALLOW_TH,
            R.string.GP_CANNOT_GO_BACK_TH,
            R.string.GP_FIRST_EXPLAIN_PHONE_TH,
            R.string.GP_FIRST_EXPLAIN_STORAGE_TH,
            R.string.GP_FIRST_EXPLAIN_LOCATION_TH,
            R.string.GP_FIRST_EXPLAIN_SMS_TH,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_TH,
            R.string.GP_REQUEST_TITLE_TH,
            R.string.GP_NEXT_TH
        },

        {
            R.string.GP_SETTING_VI,
            R.string.GP_CONTINUE_VI,
            R.string.GP_EXIT_VI,
            R.string.GP_RETRY_VI,
            R.string.GP_DENIED_VI,
            R.string.GP_DESCRIPTION_DENY_VI,
            R.string.GP_PHONE_VI,
            R.string.GP_STORAGE_VI,
            R.string.GP_LOCATION_VI,
            R.string.GP_SMS_VI,
            R.string.GP_CONTACTS_VI,
            R.string.GP_DESCRIPTION_EXIT_VI,
            R.string.GP_DENY_PHONE_VI,
            R.string.GP_DENY_STORAGE_VI,
            R.string.GP_DENY_LOCATION_VI,
            R.string.GP_DENY_SMS_VI,
            R.string.GP_DENY_CONTACTS_VI,
            R.string.GP_DESCRIPTION_CONTINUE_VI,
            R.string.GP_EXPLAIN_PHONE_VI,
            R.string.GP_EXPLAIN_STORAGE_VI,
            R.string.GP_EXPLAIN_LOCATION_VI,
            R.string.GP_EXPLAIN_SMS_VI,
            R.string.GP_EXPLAIN_CONTACTS_VI,
            R.string.GP_DESCRIPTION_ALLOW_VI,
            R.string.GP_CANNOT_GO_BACK_VI,
            R.string.GP_FIRST_EXPLAIN_PHONE_VI,
            R.string.GP_FIRST_EXPLAIN_STORAGE_VI,
            R.string.GP_FIRST_EXPLAIN_LOCATION_VI,
            R.string.GP_FIRST_EXPLAIN_SMS_VI,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_VI,
            R.string.GP_REQUEST_TITLE_VI,
            R.string.GP_NEXT_VI
        },

        {
            R.string.GP_SETTING_SC,
            R.string.GP_CONTINUE_SC,
            R.string.GP_EXIT_SC,
            R.string.GP_RETRY_SC,
            R.string.GP_DENIED_SC,
            R.string.GP_DESCRIPTION_DENY_SC,
            R.string.GP_PHONE_SC,
            R.string.GP_STORAGE_SC,
            R.string.GP_LOCATION_SC,
            R.string.GP_SMS_SC,
            R.string.GP_CONTACTS_SC,
            R.string.GP_DESCRIPTION_EXIT_SC,
            R.string.GP_DENY_PHONE_SC,
            R.string.GP_DENY_STORAGE_SC,
            R.string.GP_DENY_LOCATION_SC,
            R.string.GP_DENY_SMS_SC,
            R.string.GP_DENY_CONTACTS_SC,
            R.string.GP_DESCRIPTION_CONTINUE_SC,
            R.string.GP_EXPLAIN_PHONE_SC,
            R.string.GP_EXPLAIN_STORAGE_SC,
            R.string.GP_EXPLAIN_LOCATION_SC,
            R.string.GP_EXPLAIN_SMS_SC,
            R.string.GP_EXPLAIN_CONTACTS_SC,
            R.string.GP_DESCRIPTION_ALLOW_SC,
            R.string.GP_CANNOT_GO_BACK_SC,
            R.string.GP_FIRST_EXPLAIN_PHONE_SC,
            R.string.GP_FIRST_EXPLAIN_STORAGE_SC,
            R.string.GP_FIRST_EXPLAIN_LOCATION_SC,
            R.string.GP_FIRST_EXPLAIN_SMS_SC,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_SC,
            R.string.GP_REQUEST_TITLE_SC,
            R.string.GP_NEXT_SC
        },

        {
            R.string.GP_SETTING_ES_LATAM,
            R.string.GP_CONTINUE_ES_LATAM,
            R.string.GP_EXIT_ES_LATAM,
            R.string.GP_RETRY_ES_LATAM,
            R.string.GP_DENIED_ES_LATAM,
            R.string.GP_DESCRIPTION_DENY_ES_LATAM,
            R.string.GP_PHONE_ES_LATAM,
            R.string.GP_STORAGE_ES_LATAM,
            R.string.GP_LOCATION_ES_LATAM,
            R.string.GP_SMS_ES_LATAM,
            R.string.GP_CONTACTS_ES_LATAM,
            R.string.GP_DESCRIPTION_EXIT_ES_LATAM,
            R.string.GP_DENY_PHONE_ES_LATAM,
            R.string.GP_DENY_STORAGE_ES_LATAM,
            R.string.GP_DENY_LOCATION_ES_LATAM,
            R.string.GP_DENY_SMS_ES_LATAM,
            R.string.GP_DENY_CONTACTS_ES_LATAM,
            R.string.GP_DESCRIPTION_CONTINUE_ES_LATAM,
            R.string.GP_EXPLAIN_PHONE_ES_LATAM,
            R.string.GP_EXPLAIN_STORAGE_ES_LATAM,
            R.string.GP_EXPLAIN_LOCATION_ES_LATAM,
            R.string.GP_EXPLAIN_SMS_ES_LATAM,
            R.string.GP_EXPLAIN_CONTACTS_ES_LATAM,
            R.string.GP_DESCRIPTION_ALLOW_ES_LATAM,
            R.string.GP_CANNOT_GO_BACK_ES_LATAM,
            R.string.GP_FIRST_EXPLAIN_PHONE_ES_LATAM,
            R.string.GP_FIRST_EXPLAIN_STORAGE_ES_LATAM,
            R.string.GP_FIRST_EXPLAIN_LOCATION_ES_LATAM,
            R.string.GP_FIRST_EXPLAIN_SMS_ES_LATAM,
            R.string.GP_FIRST_EXPLAIN_CONTACTS_ES_LATAM,
            R.string.GP_REQUEST_TITLE_ES_LATAM,
            R.string.GP_NEXT_ES_LATAM
        }
    };

    /**
     * Permissions from the current request that are not granted and whose WrapperUtils level is
     * above 0, or null when there are none. Only checkPermissions assigns it. showRedirectDialog
     * and showExplainDialog use it for their level-1 test, and proceedWithPermissions filters it
     * again after each system answer.
     */
    public static String[] pendingPermissions;
    public static boolean unusedFlag = false;

    /**
     * Entry point for one request. It resolves the dialog language into languageIndex, computes
     * pendingPermissions, and opens the first dialog or finishes at once. A null array does
     * nothing at all, which leaves the activity open with no dialog. Example: a request for phone
     * and storage where storage was denied earlier and Android no longer offers a rationale goes
     * to showRedirectDialog, while a first-time request goes to showBeginExplainDialog.
     */
    public void checkPermissions(String[] permissions) {

        if (permissions != null) {

            String game_language;

            try {
                // The saved language is read under the package name. Any value other than es, pt
                // or en is replaced by es before the key is built, so a saved fr ends up as SP,
                // row 4.
                game_language = WrapperUtils.getSavedString("save_game_language", "", getPackageName());
                String game_language_key = "";

                if (!game_language.equals("es") && !game_language.equals("pt") && !game_language.equals("en")){
                    game_language = "es";
                }

                game_language_key = "gamelanguage:" + game_language;

                if (game_language == null || game_language.equals("")) {

                    // In this branch the device language from WrapperUtils.getLanguage is used
                    // instead, upper-cased, with KO and JA renamed to the KR and JP codes that
                    // languageCodes uses.
                    game_language = WrapperUtils.getLanguage().toUpperCase();

                    if(game_language.equals("KO")) {
                        game_language = "KR";
                    }
                    if(game_language.equals("JA")) {
                        game_language = "JP";
                    }

                } else {
                    // At this point the value is es, pt or en, and upper-casing gives ES, PT or EN
                    // so it can be compared with languageCodes.
                    game_language = game_language.toUpperCase();
                }

                // Map language codes to the entries of languageCodes
                if(game_language.equals("ZH")) {
                    game_language = "SC";
                }
                // Spanish is listed as SP in languageCodes; without this rename ES would find no
                // match and fall back to English.
                if(game_language.equals("ES")) {
                    game_language = "SP";
                }
                // EC selects the ES_LATAM row, the last one in the table.
                if(game_language.equals("EC")) {
                    game_language = "ES_LATAM";
                }
                // Portuguese uses the BR row only when the device country is BR. Example: saved pt
                // with country BR gives index 7, while pt with any other country stays PT, index
                // 8.
                if(game_language.equals("PT") && WrapperUtils.getCountry().toUpperCase().equals("BR")) {
                    game_language = "BR";
                }

            } catch (Exception ex){
                // Any exception while reading or mapping the language makes the dialogs use
                // English, row 0.
                game_language = "EN";
            }

            // -1 marks no match, so the loop below can tell a real match at index 0 apart from a
            // missing code.
            languageIndex = -1;

            // Linear search of the 17 codes; the first equal entry wins.
            for (int i = 0; i < languageCodes.length; i++) {

                if (game_language.equals(languageCodes[i])) {
                    languageIndex = i;
                    break;
                }

            }

            // Unknown codes fall back to row 0, which keeps every later
            // dialogStringIds[languageIndex] lookup in range.
            if (languageIndex == -1) {
                languageIndex = 0;
            }

            String text = "languageIndex:" + languageIndex;

            pendingPermissions = null;
            // Level 0 keeps each missing permission whose WrapperUtils level is above 0. A null
            // result means nothing needs asking.
            pendingPermissions = getRequestablePermissions(permissions, 0);

            //  If any permission is not requestable again
            if (pendingPermissions != null && !canRequestPermissions(pendingPermissions)) {
                // At least one missing permission was denied before and Android no longer offers a
                // rationale for it, so only the denial dialog is shown, with settings and continue
                // or with exit alone.
                showRedirectDialog(pendingPermissions);

            } else {

                // This test runs on the full input list rather than on pendingPermissions. When
                // every entry can still be asked, the first explanation dialog opens; otherwise
                // the screen closes with RESULT_OK at once.
                if (canRequestPermissions(permissions)) {
                    showBeginExplainDialog(permissions);
                } else {
                    setResult(Activity.RESULT_OK);
                    // Finishing here also makes onDestroy call WrapperUtils.onPermissionsDone,
                    // which lets the caller go on.
                    this.finish();
                }

            }

        }

    }

    /**
     * Returns the entries that are not granted and whose WrapperUtils level for that kind is
     * greater than v. checkSelfPermission returns 0 for PackageManager.PERMISSION_GRANTED, so any
     * other value counts as missing. Only five permission names are recognised and all others are
     * dropped. The result is null rather than an empty array, and a null input also gives null.
     * Example: storage not granted with level 1 is kept for v = 0 but dropped for v = 1, while
     * level 2 is kept for both. A duplicate input entry appears twice.
     */
    public String[] getRequestablePermissions(String[] permissions, int v) {

        String[] result = null;
        List<String> temp = new ArrayList<String>();

        // If anything in the loop throws, the stack trace is printed and null is returned, because
        // result is only assigned after the loop completes.
        try {
            if (permissions != null) {

                for (String p : permissions) {

                    // The five name checks below are independent ifs; a name matches at most one
                    // of them, and its level decides whether it is kept.
                    if (this.checkSelfPermission(p) != 0) {

                        if (p.equals("android.permission.READ_PHONE_STATE")) {

                            if (WrapperUtils.phonePermissionLevel > v) {
                                temp.add("android.permission.READ_PHONE_STATE");
                            }

                        }

                        if (p.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {

                            if (WrapperUtils.storagePermissionLevel > v) {
                                temp.add("android.permission.WRITE_EXTERNAL_STORAGE");
                            }

                        }

                        if (p.equals("android.permission.ACCESS_COARSE_LOCATION")) {

                            if (WrapperUtils.locationPermissionLevel > v) {
                                temp.add("android.permission.ACCESS_COARSE_LOCATION");
                            }

                        }

                        if (p.equals("android.permission.SEND_SMS")) {

                            if (WrapperUtils.smsPermissionLevel > v) {
                                temp.add("android.permission.SEND_SMS");
                            }

                        }

                        if (p.equals("android.permission.GET_ACCOUNTS")) {

                            if (WrapperUtils.contactsPermissionLevel > v) {
                                temp.add("android.permission.GET_ACCOUNTS");
                            }

                        }

                    }

                }

            }

            // An empty list becomes null so that callers need only one test for "nothing left".
            if (temp.size() > 0) {
                result = (String[]) temp.toArray(new String[temp.size()]);
            }

        } catch (Exception ex){
                ex.printStackTrace();
         }
            return result;
    }


    /**
     * Returns false at the first permission that onRequestPermissionsResult recorded as denied and
     * for which shouldShowRequestPermissionRationale now reports false. Otherwise it returns true,
     * including for an empty array. A permission never answered reads the default false and so
     * counts as requestable. Example: denied once with the rationale still offered gives true,
     * while denied with no rationale gives false. The array must not be null.
     */
    public boolean canRequestPermissions(String[] permissions) {
        boolean mDisableStatus = false;

        for (int i = 0; i < permissions.length; i++) {
            // Reads the flag that onRequestPermissionsResult saves with the same key and the
            // permission name, true after a denial.
            mDisableStatus = WrapperUtils.getSavedBoolean("game_permission_denied", false, permissions[i]);
            //DISALLOW WITH NEVER ASKED AGAIN - CANT SHOW RATIONALE
            if (shouldShowRequestPermissionRationale(permissions[i]) || !mDisableStatus) {
                // Rationale can be shown or the permission was not denied before
            } else {
                // PERMISSION DENIED WITH NEVER ASK AGAIN
                return false;
            }
        }

        return true;
    }


    /**
     * Denial dialog, titled with column 4. If any entry of pendingPermissions, not of the
     * argument, has a level above 1, the player gets only the exit description (column 11) and an
     * exit button. Otherwise each argument gets its deny text (columns 12 to 16), followed by the
     * continue description (17), with settings and continue buttons. Neither variant can be
     * dismissed by back or by an outside tap.
     */
    public void showRedirectDialog(String[] permissions) {

        String description = "";
        String requestAgainPermissions[] = getRequestablePermissions(pendingPermissions, 1);
        // Column 24 goes to the key listeners, which receive any back or other key press while the
        // dialog is up.
        String cannotSkipString = getString(dialogStringIds[languageIndex][24]);

        String text = "Show redirect dialog with language:" + languageCodes[languageIndex];

        // The same grey, centred, white 20-unit title styling is built separately in each of the
        // three dialog methods, so a change to the look has to be made in all of them.
        TextView title = new TextView(this);
        title.setText(getString(dialogStringIds[languageIndex][4]));
        title.setBackgroundColor(Color.GRAY);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        // Non-null means at least one pending permission has a level above 1, so only the exit
        // variant is offered.
        if (requestAgainPermissions != null)
        {
            description += getString(dialogStringIds[languageIndex][11]);

            // The exit button's RedirectExitListener receives this activity; there is no settings
            // or continue choice in this variant.
            AlertDialog permissionDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(getString(dialogStringIds[languageIndex][2]), new RedirectExitListener(this))
                    .setIcon(getDrawable(R.drawable.icon))
                    .setCustomTitle(title)
                    .setMessage(description)
                    .create();

            // These two calls stop back and outside taps from closing the dialog, so the player
            // has to choose a button.
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
    
            permissionDialog.setOnKeyListener(new RedirectExitKeyListener(this, cannotSkipString));

            permissionDialog.show();

        } else {

            // One deny text per recognised permission, in argument order.
            for (int i = 0; i < permissions.length; i++) {

                if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                    description += getString(dialogStringIds[languageIndex][12]);
                }
              
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    description += getString(dialogStringIds[languageIndex][13]);
                }
           
                if (permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    description += getString(dialogStringIds[languageIndex][14]);
                }
            
                if (permissions[i].equals("android.permission.SEND_SMS")) {
                    description += getString(dialogStringIds[languageIndex][15]);
                }
       
                if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                    description += getString(dialogStringIds[languageIndex][16]);
                }

                // A blank gap follows every entry, so an unrecognised name adds only an empty gap
                // to the message.
                description += "\n\n";

            }

            // The continue description always comes last, after all the per-permission texts.
            description += getString(dialogStringIds[languageIndex][17]);

            // Settings is the negative button and continue the positive one. Both listeners get
            // this activity, and neither gets the permission list.
            AlertDialog permissionDialog = new AlertDialog.Builder(this)
                    .setNegativeButton(getString(dialogStringIds[languageIndex][0]), new RedirectSettingsListener(this))
                    .setPositiveButton(getString(dialogStringIds[languageIndex][1]), new RedirectContinueListener(this))
                    .setIcon(getDrawable(R.drawable.icon))
                    .setCustomTitle(title)
                    .setMessage(description)
                    .create();

            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
    
            permissionDialog.setOnKeyListener(new RedirectKeyListener(this, cannotSkipString));

            permissionDialog.show();
        }
    }

    /**
     * First explanation, shown before any system prompt. It lists one first-explain text (columns
     * 25 to 29) per recognised permission under the request title (30), with a single next button
     * (31). BeginExplainNextListener receives the same array, so whatever it requests covers
     * exactly the permissions described here. The dialog cannot be cancelled, and key presses go
     * to a listener that holds the cannot-go-back text.
     */
    public void showBeginExplainDialog(final String[] permissions) {

        String description = "";

        String text = "Show begin explain dialog with language:" + languageCodes[languageIndex];

        // Argument order decides text order; a blank gap follows each entry, including
        // unrecognised ones.
        for (int i = 0; i < permissions.length; i++) {

            if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                description += getString(dialogStringIds[languageIndex][25]);
            }

            if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                description += getString(dialogStringIds[languageIndex][26]);
            }

            if (permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                description += getString(dialogStringIds[languageIndex][27]);
            }

            if (permissions[i].equals("android.permission.SEND_SMS")) {
                description += getString(dialogStringIds[languageIndex][28]);
            }

            if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                description += getString(dialogStringIds[languageIndex][29]);
            }

            description += "\n\n";

        }

        TextView title = new TextView(this);
        title.setText(getString(dialogStringIds[languageIndex][30]));
        title.setBackgroundColor(Color.GRAY);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        final String cannotSkipString = getString(dialogStringIds[languageIndex][24]);

        AlertDialog explainDialog = new AlertDialog.Builder(this)
                .setPositiveButton(getString(dialogStringIds[languageIndex][31]), new BeginExplainNextListener(this, permissions))
                .setIcon(getDrawable(R.drawable.icon))
                .setCustomTitle(title)
                .setMessage(description)
                .create();

        // Not cancelable, so next is the only way forward.
        explainDialog.setCancelable(false);
        explainDialog.setCanceledOnTouchOutside(false);
    
        explainDialog.setOnKeyListener(new BeginExplainKeyListener(this, cannotSkipString));

        explainDialog.show();

    }

    /**
     * Shown after a system answer left permissions missing that can still be asked. The message
     * lists explain texts (columns 18 to 22) and ends with the allow description (23), under the
     * denied title (4). Retry, backed by ExplainRetryListener with the list, is always present.
     * Continue appears only when no pending permission has a level above 1. Example: storage
     * pending with level 1 gives retry and continue; with level 2 only retry is shown.
     */
    public void showExplainDialog(String[] permissions) {

        String description = "";

        String text = "Show explain dialog with language:" + languageCodes[languageIndex];

        for (int i = 0; i < permissions.length; i++) {

            if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                description += getString(dialogStringIds[languageIndex][18]);
            }

            if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                description += getString(dialogStringIds[languageIndex][19]);
            }

            if (permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                description += getString(dialogStringIds[languageIndex][20]);
            }

            if (permissions[i].equals("android.permission.SEND_SMS")) {
                description += getString(dialogStringIds[languageIndex][21]);
            }

            if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                description += getString(dialogStringIds[languageIndex][22]);
            }

            // Same blank-gap rule as the other dialogs: one gap after each argument entry.
            description += "\n\n";

        }

        TextView title = new TextView(this);
        title.setText(getString(dialogStringIds[languageIndex][4]));
        title.setBackgroundColor(Color.GRAY);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        description += getString(dialogStringIds[languageIndex][23]);

        final String cannotSkipString = getString(dialogStringIds[languageIndex][24]);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        // The retry listener gets the list shown in this dialog, not pendingPermissions.
        alertBuilder.setNegativeButton(getString(dialogStringIds[languageIndex][3]), new ExplainRetryListener(this, permissions));

        // Uses pendingPermissions as set by checkPermissions, not the argument, to decide whether
        // continue may be offered.
        String[] requestAgainPermissions = getRequestablePermissions(pendingPermissions, 1);

        // Without a positive button the dialog has retry as its only button, so the player cannot
        // skip permissions with a level above 1.
        if (requestAgainPermissions == null) {
            alertBuilder.setPositiveButton(getString(dialogStringIds[languageIndex][1]), new ExplainContinueListener(this));
        }

        alertBuilder.setIcon(getDrawable(R.drawable.icon));
        alertBuilder.setCustomTitle(title);
        alertBuilder.setMessage(description);

        AlertDialog explainDialog = alertBuilder.create();

        // Back and outside taps are blocked here too; keys go to ExplainKeyListener with the
        // column 24 text.
        explainDialog.setCancelable(false);
        explainDialog.setCanceledOnTouchOutside(false);

        explainDialog.setOnKeyListener(new ExplainKeyListener(this, cannotSkipString));

        explainDialog.show();
    }

    /**
     * If WrapperUtils.gameStarted is false, this relaunches the package's Start activity in a
     * fresh task with StartFromOutMem set to Yes and closes. Otherwise it runs checkPermissions on
     * the "permission" string array from the intent extras, which must be present in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!WrapperUtils.gameStarted) {
            Intent intent = new Intent();
            intent.putExtra("StartFromOutMem", "Yes");
            // The target class name is the package name plus ".Start", resolved inside this
            // package.
            intent.setClassName(getPackageName(), getPackageName() + ".Start");
            // NEW_TASK together with CLEAR_TASK removes the existing task, so back cannot return
            // to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            this.onDestroy();
        } else {
            // checkPermissions runs first; permissionsReset is cleared only after the first dialog
            // has been opened or the activity has finished.
            checkPermissions(getIntent().getExtras().getStringArray("permission"));
              permissionsReset = false;
        }

    }

    /**
     * Once this screen is finished, the caller of WrapperUtils.requestPermissions goes on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy that is not a finish, such as one for a configuration change, does not report
        // completion.
        if (isFinishing()) {
            WrapperUtils.onPermissionsDone();
        }
    }

    /**
     * Receives the system's answers and ignores requestCode. For each of the five known names it
     * sets the matching WrapperUtils has-permission flag and saves the negation as the denied flag
     * under the permission name, which canRequestPermissions reads later. It then hands over to
     * proceedWithPermissions. Example: storage denied sets hasStoragePermission to false and saves
     * denied as true; if Android then offers no rationale, the next check sends the player to the
     * redirect dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        for (int i = 0; i < permissions.length; i++) {
            String status = "";
            status = "Permission: " + permissions[i] + " is " + (grantResults[0] == PackageManager.PERMISSION_GRANTED ? "ALLOWED" : "DENIED");
        }

        // grantResults is indexed with the same i as permissions, since the two arrays Android
        // passes are parallel.
        for (int i = 0; i < permissions.length; i++) {
            
            if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                
                // Each answer overwrites the flag, so a later grant clears an earlier denial both
                // in memory and in the saved value.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) WrapperUtils.hasPhonePermission = true; else WrapperUtils.hasPhonePermission = false;
                WrapperUtils.saveValue("game_permission_denied", Boolean.valueOf(!WrapperUtils.hasPhonePermission), permissions[i]);
            
            }

            if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) WrapperUtils.hasStoragePermission = true; else WrapperUtils.hasStoragePermission = false;
                WrapperUtils.saveValue("game_permission_denied", Boolean.valueOf(!WrapperUtils.hasStoragePermission), permissions[i]);
            
            }

            if (permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) WrapperUtils.hasLocationPermission = true; else WrapperUtils.hasLocationPermission = false;
                WrapperUtils.saveValue("game_permission_denied", Boolean.valueOf(!WrapperUtils.hasLocationPermission), permissions[i]);
            
            }

            if (permissions[i].equals("android.permission.SEND_SMS")) {
                
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) WrapperUtils.hasSmsPermission = true; else WrapperUtils.hasSmsPermission = false;
                WrapperUtils.saveValue("game_permission_denied", Boolean.valueOf(!WrapperUtils.hasSmsPermission), permissions[i]);
            
            }

            if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) WrapperUtils.hasContactsPermission = true; else WrapperUtils.hasContactsPermission = false;
                WrapperUtils.saveValue("game_permission_denied", Boolean.valueOf(!WrapperUtils.hasContactsPermission), permissions[i]);
            
            }

        }

        proceedWithPermissions();
    }

    /**
     * Filters pendingPermissions again at level 0, so entries granted in the meantime drop out;
     * pendingPermissions itself keeps the set chosen by checkPermissions. If nothing is missing
     * the screen finishes with RESULT_OK. Otherwise it shows the explain dialog when every missing
     * one can still be asked, or the denial dialog when any is blocked. Example: with phone and
     * storage pending, where phone is now granted and storage was denied with a rationale still
     * offered, the explain dialog lists storage alone.
     */
    public void proceedWithPermissions() {

        String[] requestAgainPermissions = getRequestablePermissions(pendingPermissions, 0);

        if (requestAgainPermissions != null) {
            
            for (int i = 0; i < requestAgainPermissions.length; i++) {
                String needAllow = "Need Allow:" + requestAgainPermissions[i];
            }

            // Only the still-missing permissions are passed on, so the next dialog describes just
            // those.
            if (canRequestPermissions(requestAgainPermissions)) {
                showExplainDialog(requestAgainPermissions);
            } else {
                showRedirectDialog(requestAgainPermissions);
            }

        } else {
            setResult(Activity.RESULT_OK);
            // Finishing leads onDestroy to call WrapperUtils.onPermissionsDone.
            GamePermission.this.finish();
        }

    }
}
