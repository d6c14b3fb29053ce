/*
 * Holds the relative endpoint paths and parameter names that the package's Retrofit interfaces put
 * in their HTTP method annotations, grouped by feature area. Each path starts with a slash, so
 * Retrofit resolves it against the host root of the configured base URL rather than appending it
 * to any path the base URL has. Segments in braces are templates: a method argument annotated with
 * @Path under the matching name from the PATH_PARAM constants replaces them before the request is
 * sent. Several features have two generations of the same action, an older /api path and a newer
 * vx1, v4 or v5 path, and the older one is often marked @Deprecated.
 */
package com.solvedor.com.service.retrofit.service;

/**
 * Holds constants only, with nothing instantiated or changed. Public constants can be referenced
 * from other packages, while the package-private ones are visible only to interfaces in this
 * service package such as UserWebService. Using a constant outside the package therefore means
 * changing its modifier.
 */
public final class Url {

    // Smart home
    public static final String SMART_HOME_SMART_DEVICE = "/api/v5/smart/home/{homeExternalId}/devices/{smartDeviceSerialNumber}";
    /**
     * Unlike the device paths above and below, which embed {homeExternalId} and
     * {smartDeviceSerialNumber}, the command path has no placeholders, so nothing in the URL
     * itself picks the home or device.
     */
    public static final String SMART_HOME_DEVICE_COMMAND = "/api/v5/smart/home/smart/device/cmd";
    public static final String SMART_HOME_CREATE = "/api/v5/smart/create_home";
    public static final String SMART_HOME_PERMIT_JOIN = "/api/v5/smart/gateway/permit_join";
    public static final String SMART_HOME_PING_GATEWAY = "/api/v5/smart/gateway/ping";
    public static final String SMART_HOME_GATEWAY_DETACH = "/api/v5/smart/gateway/detach";
    public static final String SMART_HOME_GATEWAY_UPDATE = "/api/v5/smart/home/gateway/update";
    /**
     * Both placeholders must be bound or Retrofit rejects the method when it builds it. For
     * example, home "H1" and serial "S9" give /api/v5/smart/home/H1/device/S9/details.
     */
    public static final String SMART_HOME_SMART_DEVICE_DETAILS = "/api/v5/smart/home/{homeExternalId}/device/{smartDeviceSerialNumber}/details";

    // Common
    static final String USER_INFO = "/api/user_info";
    /**
     * Account paths mix unversioned /api routes with /api/vx1 routes. Pairs such as LOGIN and
     * LOGIN_VX, or SIGNUP and SIGN_UP, differ only in the vx1 segment, so picking the wrong
     * constant reaches a different server route with a similar name.
     */
    static final String TEMPORARY_SESSION = "/api/temporary_session";
    static final String UPDATE_PICTURE = "/api/update_picture";
    static final String REMOVE_PICTURE = "/api/remove_picture";
    static final String UPDATE_PROFILE = "/api/update_profile";
    static final String UPDATE_PROFILE_VX = "/api/vx1/user/update_profile";
    static final String UPDATE_LOCATION = "/api/update_location_bulk";
    static final String LOGIN = "/api/login";
    static final String LOGIN_VX = "/api/vx1/login";
    static final String LOGOUT = "/api/logout";
    static final String SIGNUP = "/api/signup";
    static final String SIGN_UP = "/api/vx1/signup";
    static final String VALIDATE_PHONE = "/api/vx1/registration/validate_phone";
    static final String VALIDATE_SMS_CODE = "/api/vx1/registration/user_invitations";
    static final String ACTIVATE_PHONE = "/api/activate_phone";
    static final String CHECK_SMS_CODE = "/api/check_sms_code";
    static final String REGISTERED_USERS = "/api/registered_users";
    static final String RESET_PASSWORD = "/api/reset_password";
    static final String ACCEPT_USER_AGREEMENT = "/api/accept_user_agreement";
    static final String SKIP_USER_AGREEMENT = "/api/skip_user_agreement";
    static final String ALL_NOTIFICATIONS = "/api/notification/all";
    static final String MARK_NOTIFICATIONS = "/api/notification/mark_as_read";
    static final String CHANGE_PASSWORD = "/api/change_password";
    static final String FORGOT_PASSWORD = "/api/forgot_password";
    static final String CONFIRM_SMS_CODE = "/api/change_phone";
    static final String LATEST_VERSION = "/api/latest_version";
    static final String INITIALIZE = "/api/initialize";
    static final String COUNTRIES = "/api/countries";
    static final String NOTIFICATIONS_COUNTER = "/api/notification/counter";
    static final String VALIDATE_PHONE_EXIST = "/api/vx1/registration/format_phone";
    static final String RECENT_CONTACTS = "/api/vx1/user/recent_contacts?limit=150";
    static final String TUTORIALS = "/api/vx1/app/tutorials";

    // Follow Me
    @Deprecated
    static final String FOLLOW_ME_INFO = "/api/follow_me/info";
    @Deprecated
    static final String FOLLOW_ME_LOCATIONS = "/api/follow_me/locations";
    @Deprecated
    static final String PREVIOUS_FOLLOW_ME = "/api/follow_me/previous_follow_me";
    static final String FOLLOW_ME_LIST_VX = "/api/vx1/follow_me/followers";
    static final String NEW_FOLLOWER = "/api/vx1/follow_me/add_contact";
    static final String START_FOLLOW_ME_SESSION_VX1 = "/api/vx1/follow_me/start";
    /**
     * For example, with followMeId bound to 7 this becomes /api/vx1/follow_me/7/stop.
     */
    static final String STOP_FOLLOW_ME_SESSION_VX1 = "/api/vx1/follow_me/{followMeId}/stop";
    @Deprecated
    static final String START_FOLLOW_ME_SESSION = "/api/follow_me/start";
    @Deprecated
    static final String UPDATE_FOLLOW_ME_SESSION = "/api/follow_me/update";
    static final String UPDATE_FOLLOW_ME_SESSION_VX = "/api/vx1/follow_me/{followMeId}/update";
    @Deprecated
    static final String STOP_FOLLOW_ME_SESSION = "/api/follow_me/stop";
    static final String FOLLOW_ME_INFO_VX1 = "/api/vx1/follow_me/{followMeId}/info";
    @Deprecated
    static final String FOLLOW_ME_LIST = "/api/follow_me/followers";
    @Deprecated
    static final String CANCEL_FOLLOWING = "/api/follow_me/cancel_following";
    static final String CANCEL_FOLLOWING_VX1 = "/api/vx1/follow_me/{followMeId}/cancel_following";
    @Deprecated
    static final String ACCEPT_FOLLOW_ME_INVITE = "/api/follow_me/accept_invitation";
    static final String ACCEPT_FOLLOW_ME_INVITE_VX = "/api/vx1/follow_me/{followMeId}/accept_invitation";
    @Deprecated
    static final String REJECT_FOLLOW_ME_INVITE = "/api/follow_me/reject_invitation";
    @Deprecated
    static final String IGNORE_FOLLOW_ME_INVITE = "/api/follow_me/ignore_invitation";
    static final String IGNORE_FOLLOW_ME_INVITE_VX = "/api/vx1/follow_me/{followMeId}/ignore_invitation";
    @Deprecated
    static final String INVITE_FOLLOWER_TO_FOLLOW_ME_SESSION = "/api/follow_me/invite_follower";
    /**
     * The {followMeId} segment sits directly after vx1 and before follow_me, so id 7 gives
     * /api/vx1/7/follow_me/invite_follower.
     */
    @Deprecated
    static final String INVITE_FOLLOWER_TO_FOLLOW_ME_SESSION_VX = "/api/vx1/{followMeId}/follow_me/invite_follower";
    /**
     * This placeholder is snake_case, so it is bound with PATH_PARAM_TRUSTEE_ID ("trustee_id"),
     * not with a camelCase name.
     */
    static final String UPDATE_FOLLOW_ME_TRUSTEE = "/api/vx1/follow_me/update_follow_me_trustee/{trustee_id}";
    static final String FOLLOW_ME_LOCATIONS_VX1 = "/api/vx1/follow_me/{followMeId}/locations";
    static final String FOLLOW_ME_SMS = "/api/vx1/follow_me/{followMeId}/sms";
    // MDU
    static final String MDU_INFO = "/api/mdu/{mduId}/app_mdu_info";
    /**
     * MDU paths span unversioned, v4 and vx1 routes. The vx1 agreement paths nest by group, then
     * address, then apartments or common areas.
     */
    static final String MDU_REFUSE_ACTION = "/api/mdu/refuse_action";
    static final String MDU_ACCEPT_FIRMWARE = "/api/mdu/accept_firmware";
    @Deprecated
    static final String MDU_INSTALLER_GROUPS = "/api/mdu/installer_groups";
    static final String MDU_INSTALLER_GROUPS_VX = "/api/vx1/agreements/installer/available_agreements";
    @Deprecated
    static final String MDU_INSTALLER_ADDRESS = "/api/mdu/installer_addresses";
    /**
     * {mduGroupId} is bound with PATH_PARAM_MDU_GROUP_ID, and the apartment and common-area paths
     * below also need {mduAddressId}. For example, group 3 and address 12 give
     * /api/vx1/agreements/3/installer/addresses/12/apartments.
     */
    static final String MDU_INSTALLER_ADDRESS_VX = "/api/vx1/agreements/{mduGroupId}/installer/addresses";

    @Deprecated
    static final String MDU_INSTALLER_APARTMENTS = "/api/v4/mdu/installer_apartments";
    static final String MDU_INSTALLER_APARTMENTS_VX = "/api/vx1/agreements/{mduGroupId}/installer/addresses/{mduAddressId}/apartments";

    @Deprecated
    static final String MDU_INSTALLER_COMMON_AREAS = "/api/v4/mdu/installer_common_areas";
    static final String MDU_INSTALLER_COMMON_AREAS_VX = "/api/vx1/agreements/{mduGroupId}/installer/addresses/{mduAddressId}/common_areas";

    static final String MDU_ADD_APARTMENT_CONTACT = "/api/mdu/add_contact_to_apartment";
    static final String MDU_APARTMENT_CONTACTS = "/api/mdu/apartment_contacts";

    static final String MDU_APARTMENT_PRE_CONTACTS = "/api/vx1/mdu/{apartmentId}/apartment_pre_contacts";
    /**
     * These paths take {apartmentId} and {preContactId}. The list, update and remove paths share
     * the apartment_pre_contacts prefix and differ only in their trailing segments.
     */
    static final String MDU_ADD_APARTMENT_PRE_CONTACT = "/api/vx1/mdu/{apartmentId}/apartment_pre_contacts/{preContactId}/update_pre_contact";
    static final String MDU_APARTMENT_REMOVE_PRE_CONTACT = "/api/vx1/mdu/{apartmentId}/apartment_pre_contacts/{preContactId}";

    static final String MDU_APARTMENT_REMOVE_CONTACT = "/api/v4/apartment/remove_contact";
    static final String APARTMENT_LAST_NAMES = "/api/v4/apartment/{apartmentId}/lnames";
    static final String REJECT_MDU_INVITE = "/api/v4/home/reject_mdu_invite";
    static final String CONTACT_HOMES = "/api/v4/home/contact_homes";
    static final String CONTACT_MDUS = "/api/v4/home/homes_with_mdu_and_subscription";
    static final String MDU_ACCEPT_INVITATION = "/api/v4/mdu/accept_mdu_invitation";
    static final String UPDATE_CONTACT_MDU_APARTMENT = "/api/v4/home/update_contact_mdu_apartment";
    static final String MDU_LIST_INVITATIONS = "/api/mdu/invitations";

    // Alarm
    static final String ALARM_INFO = "/api/alarm/info";
    /**
     * Alarm and trustee paths are unversioned, except NEW_HELP_ME_CONTACT on vx1 and
     * HOMELESS_TRUSTEE_LIST on v4.
     */
    static final String SEND_ALARM = "/api/alarm/start";
    static final String NEW_HELP_ME_CONTACT = "/api/vx1/alarm/add_contact";
    static final String CANCEL_ALARM = "/api/alarm/cancel";
    static final String ALARM_LOCATIONS = "/api/alarm/locations";
    static final String TRUSTEE_LIST = "/api/trustee/list";
    static final String HOMELESS_TRUSTEE_LIST = "/api/v4/home/trustees_without_home_permissions";
    static final String NEW_TRUSTEE = "/api/trustee/new";
    static final String ACCEPT_TRUSTEE_HOME_PERMISSION = "/api/trustee/accept_home_permission";
    static final String REJECT_TRUSTEE_HOME_PERMISSION = "/api/trustee/reject_home_permission";
    static final String ACCEPT_TRUSTEE = "/api/trustee/accept";
    static final String REJECT_TRUSTEE = "/api/trustee/reject";
    static final String UPDATE_TRUSTEE = "/api/trustee/update";
    static final String DELETE_TRUSTEE = "/api/trustee/delete";
    static final String ALARM_START_SESSION = "/api/alarm/start_session";
    static final String ALARM_STOP_SESSION = "/api/alarm/stop_session";
    static final String TRUSTEES_IN_TROUBLE = "/api/alarm/trustees_in_trouble";

    // Home
    static final String UPDATE_HOME = "/api/v4/home/update";
    /**
     * UPDATE_HOME and UPDATE_HOME_V5 name the same action on the v4 and v5 routes. The other home
     * paths mix v4, v5 and vx1, and those containing {homeId} need a path binding.
     */
    static final String UPDATE_HOME_V5 = "/api/v5/home/update";
    static final String ACCEPT_HOME_INVITATION = "/api/v4/home/accept_home_invitation";
    static final String FAM_HOMES_LIST = "/api/v4/home/fam_homes_list";
    static final String REMOVE_HOME = "/api/v4/home/remove";
    static final String ENABLE_MOTION_ALARM = "/api/v5/home/enable";
    static final String DISABLE_MOTION_ALARM = "/api/v5/home/disable";
    static final String UPDATE_HOME_CONTACT_PERMISSION = "/api/v4/home/update_home_contact_permission";
    static final String HOME_CONTACT_NOTIFICATION_PERMISSIONS = "/api/v4/home/home_contact_notification_permissions";
    static final String SET_FAST_ACTIVATION_MODE = "/api/v4/home/set_fast_activation_mode";
    static final String ACCEPT_FAM_AGREEMENT = "/api/v4/home/accept_fam_agreement";
    static final String UPDATE_PRIORITIES = "/api/v4/home/update_priorities";
    static final String DELETE_HOME_CONTACT = "/api/v4/home/delete_home_contact";
    static final String DELETE_HOME_CONTACT_LIST = "/api/vx1/home/{homeId}/delete_home_contact";
    static final String UPDATE_CONTACT_IN_HOME = "/api/v5/home/update_contact_in_home";
    static final String CONFIRM_RESIDENT = "/api/v5/home/confirm_resident";
    static final String UPDATE_IMP = "/api/v5/imp/update";
    static final String HOME_UPDATE_LIVE_ALONE = "/api/vx1/home/{homeId}/update_lives_alone";
    static final String HOME_LAST_NOTIFICATION = "/api/v4/home/{homeId}/last_notification";

    // IMP
    static final String TOKEN_IMP = "/api/v5/imp/token";
    static final String REMOVE_IMP = "/api/v5/imp/remove";
    static final String LINKUP_RESULT = "/api/v5/imp/linkup_result";
    static final String IMP_INFO_NEW = "/api/v5/imp/info";
    static final String CHECK_IMP_AFTER_LINKUP = "/api/v5/imp/imp_info";
    /**
     * Unlike most IMP paths, this one is public, so it can be referenced outside this package.
     * {impId} is bound with PATH_PARAM_IMP_ID, so id 5 gives /api/v5/imp/5/charts.
     */
    public static final String IMP_CHARTS = "/api/v5/imp/{impId}/charts";
    static final String SENS_INFO = "/api/v5/imp/{impId}/sense_info";

    // SFTY Now
    static final String HOME_ALL = "/api/v5/home/all";
    static final String HOME_INVITATIONS = "/api/v5/home/invitations";
    /**
     * The app-card paths use an /api/v1 prefix, separate from the v4, v5 and vx1 routes around
     * them.
     */
    static final String SFTY_NOW_CARDS = "/api/v1/appcards";
    static final String SFTY_NOW_CLOSE_CARD = "/api/v1/appcards/close";
    static final String HOME_DETAILS = "/api/v4/home/{homeId}/details";
    /**
     * This uses the same {homeId} template as HOME_DETAILS but on the v5 route, so home 42 gives
     * /api/v5/home/42/details rather than /api/v4/home/42/details.
     */
    public static final String HOME_DETAILS_V5 = "/api/v5/home/{homeId}/details";
    public static final String HOME_ADDRESS_V5 = "/api/v5/home/{homeId}/address";
    public static final String HOME_WEATHER = "/api/v5/home/{homeId}/weather_conditions";
    static final String HOME_MDU = "/api/v4/home/{homeId}/mdu";
    public static final String CONTACT_HOME = "/api/v5/home/{homeId}/mdu_details";
    public static final String HOME_CONTACTS = "/api/v4/home/{homeId}/contacts";
    public static final String PASSWORD_VALIDATION = "/api/validate_password";

    // Path Parameters
    public static final String PATH_PARAM_MDU_GROUP_ID = "mduGroupId";
    public static final String PATH_PARAM_MDU_ADDRESS_ID = "mduAddressId";
    public static final String PATH_PARAM_PRE_CONTACT_ID = "preContactId";
    public static final String PATH_PARAM_APARTMENT_ID = "apartmentId";
    public static final String PATH_PARAM_MDU_ID = "mduId";
    public static final String PATH_PARAM_FOLLOW_ME_ID = "followMeId";
    public static final String PATH_PARAM_TRUSTEE_ID = "trustee_id";
    public static final String PATH_PARAM_IMP_ID = "impId";
    public static final String PATH_PARAM_HOME_ID = "homeId";
    public static final String PATH_PARAM_HOME_EXTERNAL_ID = "homeExternalId";
    /**
     * This name and PATH_PARAM_HOME_EXTERNAL_ID together fill the two placeholders of the
     * smart-home device paths.
     */
    public static final String PATH_PARAM_SMART_DEVICE_SERIAL_NUMBER = "smartDeviceSerialNumber";

    // Query Parameters
    public static final String QUERY_DATE = "date";
}
