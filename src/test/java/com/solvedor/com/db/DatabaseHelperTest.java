/*
 * Checks that the app's database is created on first use: a country saved through its DAO can be
 * read back by its id, and the helper's readable database is open.
 */
package com.solvedor.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvedor.com.AppRule;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.models.Country;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Rule
    public final AppRule mApp = new AppRule();

    @Test
    public void createsTablesAndAStoredCountryReadsBack() {
        Country country = new Country();
        country.setId(47);
        country.setTitle("Norway");

        CountryDao dao = new CountryDao();
        // The id 47 set above is the key that getOne(47) is given below, so both calls must refer
        // to the same row.
        dao.createOrUpdate(country);

        assertEquals("Norway", dao.getOne(47).getTitle());
        assertTrue(new DatabaseManager().getHelper().getReadableDatabase().isOpen());
    }
}
