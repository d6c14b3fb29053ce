/*
 * Runs the app's start-up web calls against the backend that AppRule sets up, then checks what
 * they leave behind. The app config, localized strings and roles end up in the database, the
 * countries are stored with a default, and an unauthorized reply is turned into an auth-error
 * event.
 */
package com.solvedor.com.service.retrofit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvedor.com.AppRule;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.eventbus.AuthErrorWSE;
import com.solvedor.com.eventbus.InitializeWSE;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.models.Country;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitializeWebHelperTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void initializeStoresConfigStringsAndRoles() throws Exception {
        InitializeWebHelper.initialize();
        // The checks below run only after the sticky InitializeWSE event has been posted, and
        // awaitSticky waits for it.
        AppRule.awaitSticky(InitializeWSE.class);

        assertEquals("4.9.2", AppConfigHelper.fetchAppConfig().getLatestAppVersion());
        assertEquals("OK", new LocalizedStringDao().getMessage("button_ok"));
        assertEquals(5, new RoleDao().getAll().size());
    }

    @Test
    public void countriesAreStoredWithTheDefaultOne() {
        // blockingGet waits for the single result, so the countries are already stored when the
        // DAO is read. The backend is expected to return three countries and to mark id 1 as the
        // default.
        List<Country> countries = InitializeWebHelper.fetchCountriesRx().blockingGet();

        assertEquals(3, countries.size());
        assertTrue(new CountryDao().getOne(1).is_default());
    }

    @Test
    public void anUnauthorizedResultCodeBecomesAnAuthError() throws Exception {
        UserWebHelper.fetchUserInfo();

        AppRule.awaitSticky(AuthErrorWSE.class);
    }
}
