package com.talmelin.giftext.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.peldaro.android.billing.util.ConstantBilling;
import com.peldaro.android.billing.util.IabHelper;
import com.talmelin.giftext.PaidProductPref;
import com.talmelin.giftext.R;
import com.talmelin.giftext.StoreMainActivity;
import com.talmelin.giftext.StoreUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void unpaid() {
        // The sets are static and survive between tests, so each test starts with nothing paid and
        // nothing owned.
        IabHelper.paidSkus.clear();
        IabHelper.ownedSkus.clear();
    }

    private static String lastDialog() {
        // Returns the message of the most recent AlertDialog, which is how the store reports
        // purchase outcomes.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void tappingAPackBuysIt() throws Exception {
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        PaidProductPref paid = new PaidProductPref(store);
        assertEquals(8, ((GridView) store.findViewById(R.id.gv_packs)).getAdapter().getCount());

        Grid.tap(store, R.id.gv_packs, 0);
        assertTrue(lastDialog().startsWith("Error: Error purchasing: "));
        assertFalse(paid.getAcronyms());

        IabHelper.paidSkus.add(ConstantBilling.SKU_ACRONYMS);
        Grid.tap(store, R.id.gv_packs, 0);
        assertTrue(paid.getAcronyms());
        assertFalse(paid.getRaveCats());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Grid.category(main, 3);
        // After the purchase, category 3 of a freshly built MainActivity shows the pack's single
        // GIF.
        assertEquals(Arrays.asList("packs/acronyms/acronyms.gif"), main.contentGridFragment.images);

        Grid.tap(store, R.id.gv_packs, 0);
        // The SKU is now owned, so a third tap is refused as already purchased.
        assertEquals("Error: The product has already been purchased", lastDialog());

        Grid.cell(store, R.id.gv_packs, 0).findViewById(R.id.btn_sharing).performClick();
        // The started activity is a chooser, and the send intent it wraps is read from its
        // EXTRA_INTENT.
        Intent send = shadowOf(store).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Grid.SHARED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared file giftext.gif must be a byte-for-byte copy of the pack's asset.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/packs/acronyms/acronyms.gif").toPath()),
                Files.readAllBytes(new File(store.getExternalFilesDir(null), "giftext.gif").toPath()));

        store.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(StoreUpgradeActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingProSavesItOnlyWhenPaid() {
        StoreUpgradeActivity upgrade = Robolectric.buildActivity(StoreUpgradeActivity.class).setup().get();
        PaidProductPref paid = new PaidProductPref(upgrade);

        // btn_add and rL_upgrate_to_pro both start the pro purchase; the first press fails because
        // the SKU is unpaid.
        upgrade.findViewById(R.id.btn_add).performClick();
        assertTrue(lastDialog().startsWith("Error: Error purchasing: "));
        assertFalse(paid.getUpgrade_to_pro());

        IabHelper.paidSkus.add(ConstantBilling.SKU_UPGRADE_TO_PRO);
        upgrade.findViewById(R.id.rL_upgrate_to_pro).performClick();
        assertEquals("Congratulating, remove add was successful. !!", lastDialog());
        assertTrue(paid.getUpgrade_to_pro());

        upgrade.findViewById(R.id.btn_add).performClick();
        assertEquals("Error: The product has already been purchased", lastDialog());

        upgrade.findViewById(R.id.btn_back).performClick();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void proInInventoryIsSaved() {
        // The SKU is marked owned before the activity is built, so the inventory query during
        // setup finds it without any purchase.
        IabHelper.ownedSkus.add(ConstantBilling.SKU_UPGRADE_TO_PRO);
        Activity upgrade = Robolectric.buildActivity(StoreUpgradeActivity.class).setup().get();
        assertTrue(new PaidProductPref(upgrade).getUpgrade_to_pro());
    }
}
