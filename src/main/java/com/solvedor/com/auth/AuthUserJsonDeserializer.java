/*
 * Turns a JSON object into an AuthUser in two passes: a plain Gson mapping from CustomGsonBuilder
 * fills the declared fields, then a handler chosen by the user's type adds title, subtitle, admin
 * flag and image URL from nested objects and localized message templates. Templates come from the
 * LocalizedStringDao held by each deserializer, and placeholder tokens in them are replaced with
 * values from the JSON. Input that is not a JSON object yields null, and a user whose type is
 * missing is returned after the first pass only.
 */
package com.solvedor.com.auth;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.JsonHelper;

import java.lang.reflect.Type;

public class AuthUserJsonDeserializer implements JsonDeserializer<AuthUser> {
    private static final String FIELD_APARTMENT_NUMBER = "apartment_number";
    private static final String FIELD_AVATAR = "avatar";
    private static final String FIELD_AVATAR_2X = "avatar2x";
    private static final String FIELD_FULL_NAME = "full_name";
    private static final String FIELD_HAS_AVATAR = "has_avatar";
    private static final String FIELD_MDU_APARTMENT = "mdu_apartment";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_MDU = "mdu";
    private static final String FIELD_USER = "user";

    /**
     * Placeholder tokens matched literally inside the localized templates; a template that lacks
     * its token comes out unchanged.
     */
    private static final String MDU_INVITATION_TITLE_APARTMENT = "_APARTMENT_NUMBER_";
    private static final String INVITATION_SUBTITLE_INVITER_NAME = "_INVITER_NAME_";

    private final LocalizedStringDao strings = new LocalizedStringDao();

    @Override
    public AuthUser deserialize(final JsonElement element, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        // A null element, a JSON array, a primitive or JsonNull all fall through to the null
        // return.
        if (element != null && element.isJsonObject()) {
            JsonObject json = element.getAsJsonObject();

            // The raw mapping runs first so each handler adds to an already populated user; the
            // handlers read the nested objects directly from the same json.
            AuthUser authUser = CustomGsonBuilder.create().fromJson(json, AuthUser.class);
            AuthUser.Type authUserType = authUser.getType();
            // Without a type no handler can be chosen, and this early return also keeps the switch
            // below from dereferencing null.
            if (authUserType == null) {
                return authUser;
            }
            switch (authUserType) {
                case ADMIN:
                    onAdmin(json, authUser);
                    break;
                case APARTMENT:
                    onApartmentInvitation(json, authUser);
                    break;
                case INVITATION:
                    onInvitation(json, authUser);
                    break;
                // Any type other than the three above gets the generic title and subtitle.
                default:
                    onNone(authUser);
                    break;
            }
            return authUser;
        } else {
            return null;
        }
    }

    /**
     * Admins always get the admin flag and the admin subtitle; the title and image come from the
     * mdu object only when it is present. Inside mdu, name and has_avatar are read without checks,
     * so each must exist: a missing member makes get return null and the following call throws.
     */
    private void onAdmin(final JsonObject json, final AuthUser fillUser) {
        fillUser.isAdmin(true);
        fillUser.setSubtitle(strings.getMessage("auth_user_data_header_subtitle_mdu_admin"));

        if (JsonHelper.hasElement(json, FIELD_MDU)) {
            JsonObject mdu = json.getAsJsonObject(FIELD_MDU);

            // Set MDU name as title
            String address = mdu.get(FIELD_NAME).getAsString();
            fillUser.setTitle(address);

            // Set MDU avatar as image url
            boolean hasAvatar = mdu.get(FIELD_HAS_AVATAR).getAsBoolean();
            // avatar2x is read only when has_avatar is true; otherwise the image URL stays as the
            // raw mapping left it.
            if (hasAvatar) {
                fillUser.setImageUrl(mdu.get(FIELD_AVATAR_2X).getAsString());
            }
        }
    }

    /**
     * The title is always the invitation message; the subtitle is set only when a user object is
     * present, by putting its full_name in place of the inviter-name token.
     */
    private void onInvitation(final JsonObject json, final AuthUser fillUser) {
        fillUser.setTitle(strings.getMessage("auth_user_data_header_title_invitation"));

        if (JsonHelper.hasElement(json, FIELD_USER)) {
            JsonObject invitation = json.getAsJsonObject(FIELD_USER);

            // Set inviter full name as subtitle
            String fullName = invitation.get(FIELD_FULL_NAME).getAsString();
            fillUser.setSubtitle(strings.getMessage(
                    "auth_user_data_header_subtitle_invitation")
                    .replace(INVITATION_SUBTITLE_INVITER_NAME, fullName));
        }
    }

    /**
     * Nothing is set unless mdu_apartment is present; then the title is the apartment template
     * with the number inserted, and the image is avatar2x when has_avatar is true. Example: a
     * template "Apartment _APARTMENT_NUMBER_" with apartment_number "12" gives "Apartment 12".
     */
    private void onApartmentInvitation(final JsonObject json, final AuthUser fillUser) {
        if (JsonHelper.hasElement(json, FIELD_MDU_APARTMENT)) {
            JsonObject apartment = json.getAsJsonObject(FIELD_MDU_APARTMENT);

            // Set apartment number included in title
            String title = strings.getMessage("auth_user_data_header_title_mdu");
            String apartmentNumber = apartment.get(FIELD_APARTMENT_NUMBER).getAsString();
            // String.replace swaps every occurrence of the token, so a template that repeats it
            // shows the number each time.
            title = title.replace(MDU_INVITATION_TITLE_APARTMENT, apartmentNumber);
            fillUser.setTitle(title);

            // Set MDU name as subtitle
            fillUser.setSubtitle(apartment.get(FIELD_NAME).getAsString());

            // Set MDU avatar as image url
            boolean hasAvatar = apartment.get(FIELD_HAS_AVATAR).getAsBoolean();
            if (hasAvatar) {
                fillUser.setImageUrl(apartment.get(FIELD_AVATAR_2X).getAsString());
            }
        }
    }

    /**
     * Uses fixed generic messages and reads nothing from the JSON beyond the raw mapping.
     */
    private void onNone(final AuthUser fillUser) {
        fillUser.setTitle(strings.getMessage("auth_user_data_header_title"));
        fillUser.setSubtitle(strings.getMessage(
                "auth_user_data_header_subtitle"));
    }
}
