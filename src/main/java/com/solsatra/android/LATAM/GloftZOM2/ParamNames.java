/*
 * Declares static data only: a JSON catalogue of analytics events, a table of alternating layouts
 * and numbers, and three null string arrays. The JSON is a single Java string literal, so each
 * quote inside it is written \" and each slash in an event name as \\/, which a JSON parser reads
 * back as /, e.g. Launch/Resume. Only events 51806, 51917 and 51856 set prio, each to 1, and only
 * 51909 sets batch_size. Nothing in the class parses or indexes these values; that happens
 * wherever they are read.
 */
package com.solsatra.android.LATAM.GloftZOM2;

/**
 * In analyticsEventsJson the event ids are JSON keys held as strings, and within every event the
 * params appear in alphabetical order of p. Where a param has both n and k, k is n written in
 * lowercase base 36, e.g. n 1403 is 1×1296 + 2×36 + 35, giving k "12z". A given p keeps the same n
 * and k in every event, e.g. pointcut_id is 1403 and 12z in 51853, 51854 and 51855. The encrypt
 * value on store_certificate is the string "yes", not a JSON boolean.
 */
public class ParamNames {

    /**
     * JSON with one "events" object keyed by event id. Each event has a name, optional prio and
     * batch_size, and a params list. Each param carries n, p, k and type, plus metric_type for
     * metrics, and encrypt on one entry. The params that the callers' full event forms add
     * (promoted_game in 51806, the five promotion params in 51909, user_gender in 187101) carry
     * only p and type.
     */
    public static String analyticsEventsJson = "{\"events\":{\"51806\":{\"name\":\"IAP Pack Purchased\",\"prio\":1,\"params\":[{\"n\":2878,\"p\":\"country_code\",\"k\":\"27y\",\"type\":\"stringDimension\"},{\"n\":408,\"p\":\"currency_code\",\"k\":\"bc\",\"type\":\"stringDimension\"},{\"n\":2460,\"p\":\"iap_action\",\"k\":\"1wc\",\"type\":\"dimension\"},{\"n\":1339,\"p\":\"pack_name\",\"k\":\"117\",\"type\":\"stringDimension\"},{\"n\":1441,\"p\":\"price_paid\",\"k\":\"141\",\"type\":\"metric\",\"metric_type\":\"float\"},{\"n\":1442,\"p\":\"price_promo_percentage\",\"k\":\"142\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"p\":\"promoted_game\",\"type\":\"stringDimension\"},{\"n\":1460,\"p\":\"purchase_location\",\"k\":\"14k\",\"type\":\"dimension\"},{\"n\":1470,\"p\":\"quantity_promo_percentage\",\"k\":\"14u\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":3625,\"p\":\"store_certificate\",\"k\":\"2sp\",\"type\":\"stringDimension\",\"encrypt\":\"yes\"},{\"n\":2877,\"p\":\"transaction_id\",\"k\":\"27x\",\"type\":\"stringDimension\"}]},\"51917\":{\"name\":\"Launch\\/Resume from Push Notifications\",\"prio\":1,\"params\":[{\"n\":1402,\"p\":\"pn_type\",\"k\":\"12y\",\"type\":\"dimension\"}]},\"205737\":{\"name\":\"Trials\",\"params\":[{\"n\":5444,\"p\":\"trials_number\",\"k\":\"478\",\"type\":\"metric\",\"metric_type\":\"int\"}]},\"187101\":{\"name\":\"User Demographics Info\",\"params\":[{\"n\":4771,\"p\":\"user_age\",\"k\":\"3oj\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"p\":\"user_gender\",\"type\":\"dimension\"}]},\"51909\":{\"name\":\"Visit Screen\",\"batch_size\":1000,\"params\":[{\"p\":\"feed_type\",\"type\":\"dimension\"},{\"p\":\"igp_type\",\"type\":\"stringDimension\"},{\"p\":\"promoted_game\",\"type\":\"stringDimension\"},{\"p\":\"promoted_list\",\"type\":\"dimension\"},{\"p\":\"promoted_position\",\"type\":\"dimension\"},{\"n\":1618,\"p\":\"screen_from\",\"k\":\"18y\",\"type\":\"dimension\"},{\"n\":1620,\"p\":\"screen_to\",\"k\":\"190\",\"type\":\"dimension\"}]},\"176672\":{\"name\":\"[ETS] Errors\",\"params\":[{\"n\":3656,\"p\":\"error_id\",\"k\":\"2tk\",\"type\":\"stringDimension\"},{\"n\":4460,\"p\":\"error_msg\",\"k\":\"3fw\",\"type\":\"stringDimension\"}]},\"51854\":{\"name\":\"[Gaia] Clicks on CRM Popup\",\"params\":[{\"n\":320,\"p\":\"click_type\",\"k\":\"8w\",\"type\":\"dimension\"},{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"},{\"n\":1412,\"p\":\"popup_id\",\"k\":\"138\",\"type\":\"stringDimension\"}]},\"51852\":{\"name\":\"[Gaia] CRM Config Downloaded\",\"params\":[{\"n\":217,\"p\":\"campaign_list\",\"k\":\"61\",\"type\":\"stringDimension\"}]},\"51853\":{\"name\":\"[Gaia] Display CRM Popup\",\"params\":[{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"},{\"n\":1412,\"p\":\"popup_id\",\"k\":\"138\",\"type\":\"stringDimension\"}]},\"51855\":{\"name\":\"[Gaia] Get CRM Reward\",\"params\":[{\"n\":1403,\"p\":\"pointcut_id\",\"k\":\"12z\",\"type\":\"stringDimension\"},{\"n\":1577,\"p\":\"reward_amount\",\"k\":\"17t\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1583,\"p\":\"reward_name\",\"k\":\"17z\",\"type\":\"stringDimension\"}]},\"51935\":{\"name\":\"[Gaia] PN Tracking\",\"params\":[{\"n\":3757,\"p\":\"pn_token\",\"k\":\"2wd\",\"type\":\"stringDimension\"},{\"n\":3756,\"p\":\"transport_type\",\"k\":\"2wc\",\"type\":\"dimension\"}]},\"119453\":{\"name\":\"[Game Options] Device Specs\",\"params\":[{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"},{\"n\":830,\"p\":\"gpu\",\"k\":\"n2\",\"type\":\"stringDimension\"},{\"n\":871,\"p\":\"height_px\",\"k\":\"o7\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"},{\"n\":1159,\"p\":\"max_cpu_freq\",\"k\":\"w7\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"},{\"n\":1266,\"p\":\"no_cores\",\"k\":\"z6\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1942,\"p\":\"total_mem\",\"k\":\"1hy\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":2080,\"p\":\"width_px\",\"k\":\"1ls\",\"type\":\"metric\",\"metric_type\":\"int\"}]},\"119456\":{\"name\":\"[Game Options] FPS Report\",\"params\":[{\"n\":2833,\"p\":\"cc_p\",\"k\":\"26p\",\"type\":\"stringDimension\"},{\"n\":321,\"p\":\"client_id\",\"k\":\"8x\",\"type\":\"stringDimension\"},{\"n\":352,\"p\":\"config_version\",\"k\":\"9s\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":2834,\"p\":\"cp_name\",\"k\":\"26q\",\"type\":\"stringDimension\"},{\"n\":2835,\"p\":\"cpu_p\",\"k\":\"26r\",\"type\":\"stringDimension\"},{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"},{\"n\":700,\"p\":\"fps_average\",\"k\":\"jg\",\"type\":\"metric\",\"metric_type\":\"float\"},{\"n\":701,\"p\":\"fps_max\",\"k\":\"jh\",\"type\":\"metric\",\"metric_type\":\"float\"},{\"n\":702,\"p\":\"fps_min\",\"k\":\"ji\",\"type\":\"metric\",\"metric_type\":\"float\"},{\"n\":2836,\"p\":\"gpu_p\",\"k\":\"26s\",\"type\":\"stringDimension\"},{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"},{\"n\":2837,\"p\":\"mem_p\",\"k\":\"26t\",\"type\":\"stringDimension\"},{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"}]},\"119455\":{\"name\":\"[Game Options] Profile Slider Update\",\"params\":[{\"n\":321,\"p\":\"client_id\",\"k\":\"8x\",\"type\":\"stringDimension\"},{\"n\":352,\"p\":\"config_version\",\"k\":\"9s\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":530,\"p\":\"device_id\",\"k\":\"eq\",\"type\":\"stringDimension\"},{\"n\":1141,\"p\":\"manufacturer\",\"k\":\"vp\",\"type\":\"stringDimension\"},{\"n\":1215,\"p\":\"model\",\"k\":\"xr\",\"type\":\"stringDimension\"},{\"n\":1448,\"p\":\"profile_used\",\"k\":\"148\",\"type\":\"stringDimension\"}]},\"51922\":{\"name\":\"[GLOT] App Details\",\"params\":[{\"n\":591,\"p\":\"download_code\",\"k\":\"gf\",\"type\":\"stringDimension\"},{\"n\":901,\"p\":\"igp_code\",\"k\":\"p1\",\"type\":\"stringDimension\"},{\"n\":3203,\"p\":\"injected_igp\",\"k\":\"2gz\",\"type\":\"stringDimension\"}]},\"51885\":{\"name\":\"[GLOT] Errors\",\"params\":[{\"n\":4691,\"p\":\"error_reason\",\"k\":\"3mb\",\"type\":\"stringDimension\"},{\"n\":646,\"p\":\"error_tracker_id\",\"k\":\"hy\",\"type\":\"stringDimension\"},{\"n\":816,\"p\":\"glot_revision\",\"k\":\"mo\",\"type\":\"stringDimension\"}]},\"51936\":{\"name\":\"[GLOT] Install Referral\",\"params\":[{\"n\":3765,\"p\":\"utm_campaign\",\"k\":\"2wl\",\"type\":\"stringDimension\"},{\"n\":3764,\"p\":\"utm_content\",\"k\":\"2wk\",\"type\":\"stringDimension\"},{\"n\":3762,\"p\":\"utm_medium\",\"k\":\"2wi\",\"type\":\"stringDimension\"},{\"n\":3761,\"p\":\"utm_source\",\"k\":\"2wh\",\"type\":\"stringDimension\"},{\"n\":3763,\"p\":\"utm_term\",\"k\":\"2wj\",\"type\":\"stringDimension\"}]},\"51856\":{\"name\":\"[GLOT] Launch\\/Resume\",\"prio\":1,\"params\":[{\"n\":393,\"p\":\"crash_detection\",\"k\":\"ax\",\"type\":\"dimension\"},{\"n\":591,\"p\":\"download_code\",\"k\":\"gf\",\"type\":\"stringDimension\"},{\"n\":901,\"p\":\"igp_code\",\"k\":\"p1\",\"type\":\"stringDimension\"},{\"n\":1054,\"p\":\"launch_type\",\"k\":\"ta\",\"type\":\"dimension\"},{\"n\":1883,\"p\":\"time_between_sessions\",\"k\":\"1gb\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1891,\"p\":\"time_spent\",\"k\":\"1gj\",\"type\":\"metric\",\"metric_type\":\"int\"}]},\"51905\":{\"name\":\"[GLOT] User's Device\",\"params\":[{\"n\":248,\"p\":\"carrier\",\"k\":\"6w\",\"type\":\"stringDimension\"},{\"n\":614,\"p\":\"d_country\",\"k\":\"h2\",\"type\":\"stringDimension\"},{\"n\":615,\"p\":\"d_lang\",\"k\":\"h3\",\"type\":\"stringDimension\"},{\"n\":616,\"p\":\"d_name\",\"k\":\"h4\",\"type\":\"stringDimension\"},{\"n\":2209,\"p\":\"encr\",\"k\":\"1pd\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":765,\"p\":\"fw\",\"k\":\"l9\",\"type\":\"stringDimension\"},{\"n\":815,\"p\":\"glot_rev\",\"k\":\"mn\",\"type\":\"stringDimension\"},{\"n\":1023,\"p\":\"jb\",\"k\":\"sf\",\"type\":\"metric\",\"metric_type\":\"int\"}]},\"165062\":{\"name\":\"[Glads] View Ads\",\"params\":[{\"n\":3671,\"p\":\"ad\",\"k\":\"2tz\",\"type\":\"stringDimension\"},{\"n\":3664,\"p\":\"additional_params\",\"k\":\"2ts\",\"type\":\"stringDimension\"},{\"n\":3658,\"p\":\"ads_interaction\",\"k\":\"2tm\",\"type\":\"dimension\"},{\"n\":216,\"p\":\"campaign_id\",\"k\":\"60\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":3672,\"p\":\"creative_id\",\"k\":\"2u0\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":925,\"p\":\"interrupt_reason\",\"k\":\"pp\",\"type\":\"dimension\"},{\"n\":3673,\"p\":\"location_id\",\"k\":\"2u1\",\"type\":\"metric\",\"metric_type\":\"int\"},{\"n\":1891,\"p\":\"time_spent\",\"k\":\"1gj\",\"type\":\"metric\",\"metric_type\":\"int\"}]}}}";

    /**
     * Thirty entries that alternate: each even index holds a layout from R.layout or, at indexes
     * 10, 12 and 14, a plain number, and the odd index after it holds a number. The odd-index
     * value can repeat, e.g. 209745 follows the sms_sent_sucess_igp, unlocked_silent and unlocked
     * layouts. Adding or removing a single entry breaks the alternation for every later entry, so
     * entries go in and out in twos.
     */
    public static final int[] layoutResourceIds = new int[]{
        R.layout.layout_sms_buy_menu,
        205774,
        R.layout.layout_carrier_selection,
        205777,
        R.layout.layout_country_selection,
        205776,
        R.layout.layout_note_recovery,
        207846,
        R.layout.layout_main_menu,
        207845,
        444444,
        216526,
        666666,
        216525,
        555555,
        216528,
        R.layout.layout_sms_sent_sucess_igp,
        209745,
        R.layout.layout_demo_ended,
        200027,
        R.layout.layout_legal,
        209276,
        R.layout.layout_unlocked_silent,
        209745,
        R.layout.layout_unlocked,
        209745,
        R.layout.layout_sms_sending,
        205775,
        R.layout.layout_sms_sent_failed,
        241225
    };
    /**
     * All three are final and null, so they can never hold an array; indexing any of them or
     * reading its length throws NullPointerException, so each use must check for null first.
     */
    public static final String[] unsetStringsFirst = null;
    public static final String[] unsetStringsSecond = null;
    public static final String[] unsetStringsThird = null;
}
