/*
 * Robolectric tests with native graphics that call the support and model classes directly, without
 * opening the checkout. They cover card brand detection and number and code checks, stored device
 * and external properties, the image cache's timestamp rule against a PaymentServer, string
 * fallback and bitmaps by id, how CreditCard, PayPalFundSource and UserDetails read server answers
 * and build request pairs, equality of fund sources, and which answers throw.
 */
package com.elnerio.android.lib.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.CardSubtype;
import com.elnerio.android.lib.model.CreditCard;
import com.elnerio.android.lib.model.PayPalFundSource;
import com.elnerio.android.lib.model.UserDetails;
import com.elnerio.android.lib.start.CheckoutStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import paymentserver.PaymentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardNumbersOfEachBrandAndTheirSecurityCodes() {
        // One valid number per CardSubtype, with MasterCard given in both its 5 and its 2 series.
        Object[][] cards = {{CardSubtype.VISA, "4111111111111111"}, {CardSubtype.MasterCard, "5555555555554444"},
            {CardSubtype.MasterCard, "2223003122003222"}, {CardSubtype.AmericanExpress, "378282246310005"},
            {CardSubtype.Diners, "30569309025904"}, {CardSubtype.Discover, "6011111111111117"},
            {CardSubtype.JCB, "3530111333300000"}, {CardSubtype.Other, "9999999999999995"}};
        for (Object[] card : cards) {
            String number = (String) card[1];
            assertEquals(number, card[0], CardValidator.detectCardType(number));
            assertTrue(number, CardValidator.isValidNumber(number, (CardSubtype) card[0]));
            // Raises the last digit by one and wraps 9 to 0, so 4111111111111111 becomes
            // 4111111111111112 and fails the check digit.
            String wrong = number.substring(0, number.length() - 1) + (number.charAt(number.length() - 1) - '0' + 1) % 10;
            assertFalse(wrong, CardValidator.isValidNumber(wrong, (CardSubtype) card[0]));
        }
        // Twelve digits fail even for the right brand.
        assertFalse(CardValidator.isValidNumber("411111111111", CardSubtype.VISA));
        // the 8- and 9-digit local numbers are MasterCard's and skip the Luhn check
        assertEquals(CardSubtype.MasterCard, CardValidator.detectCardType("123456789"));
        assertTrue(CardValidator.isValidNumber("12345678", CardSubtype.MasterCard));
        // The same eight digits fail under Other, so the skipped check applies only to MasterCard.
        assertFalse(CardValidator.isValidNumber("12345678", CardSubtype.Other));
        // AmericanExpress takes a four-digit code and rejects three, VISA takes three and JCB
        // rejects four.
        assertTrue(CardValidator.isValidSecurityCode("1234", CardSubtype.AmericanExpress));
        assertFalse(CardValidator.isValidSecurityCode("123", CardSubtype.AmericanExpress));
        assertTrue(CardValidator.isValidSecurityCode("123", CardSubtype.VISA));
        assertFalse(CardValidator.isValidSecurityCode("1234", CardSubtype.JCB));
    }

    @Test
    public void deviceSignaturePropertiesAndExternalPrefsAreKept() throws Exception {
        String[] signature = DeviceIdentifier.getDeviceSignature(context);
        // the emulator's generated ids are stored and given again
        assertEquals(Arrays.asList(signature), Arrays.asList(DeviceIdentifier.getDeviceSignature(context)));
        // An empty value doesn't overwrite: after 1, 2 and an empty write, 2 is read back.
        DeviceIdentifier.writeProperty(context, "props", "a", "1");
        DeviceIdentifier.writeProperty(context, "props", "a", "2");
        DeviceIdentifier.writeProperty(context, "props", "a", "");
        assertEquals("2", DeviceIdentifier.readProperty(context, "props", "a"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ExternalPrefs reads only while storage is mounted: it gives null once storage is
        // removed, and still null after deleteFile when storage is mounted again.
        ExternalPrefs.writeProperty("PRIVATE_KEY", "secret");
        assertEquals("secret", ExternalPrefs.readProperty("PRIVATE_KEY"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(ExternalPrefs.readProperty("PRIVATE_KEY"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExternalPrefs.deleteFile();
        assertNull(ExternalPrefs.readProperty("PRIVATE_KEY"));
    }

    @Test
    public void imageCacheFetchesOnlyForANewerTimeStamp() throws Exception {
        PaymentServer server = PaymentServer.start();
        // loadImage takes a cache key and a timestamp: stamp 1 again returns the cached red image
        // although the server now serves green, and stamp 2 fetches the green one.
        String url = server.getUrl() + "/logo";
        server.logo = CheckoutStart.png(Color.RED);
        assertEquals(Color.RED, ImageCache.loadImage(context, "logo", 1, url).getPixel(0, 0));
        server.logo = CheckoutStart.png(Color.GREEN);
        assertEquals(Color.RED, ImageCache.loadImage(context, "logo", 1, url).getPixel(0, 0));
        assertEquals(Color.GREEN, ImageCache.loadImage(context, "logo", 2, url).getPixel(0, 0));
        server.stop();
        // A new key with the server stopped can't be fetched and falls back to the library's
        // default icon drawable.
        assertTrue(ImageCache.loadImage(context, "other", 1, url).sameAs(ResourceUtil.getBitmap(R.drawable.zooz_icon)));
    }

    @Test
    public void stringsFallBackToTheDefaultLanguageAndBitmapsComeById() {
        assertEquals("Error", ResourceUtil.getString(R.string.error));
        Locale english = Locale.getDefault();
        // Locale.setDefault is process-wide, so the original is put back after the check.
        Locale.setDefault(Locale.GERMAN);
        assertEquals("Error", ResourceUtil.getString(R.string.error));
        Locale.setDefault(english);
        assertNotNull(ResourceUtil.getBitmap(R.drawable.card_back));
        // Id 0 gives null rather than throwing.
        assertNull(ResourceUtil.getBitmap(0));
    }

    @Test
    public void readsCardPayPalSourceAndUserFromServerAnswers() throws Exception {
        CreditCard card = new CreditCard();
        // validDate is read as milliseconds into a Date, and the subtype name selects that
        // CardSubtype's large icon.
        card.readFromJson(new JSONObject("{fundSourceId: 3, cardHolderName: Dana, validDate: 1000, lastFourDigits: '4242', subtype: JCB}"));
        assertEquals(3, card.getFundSourceId());
        assertEquals("Dana", card.getOwner());
        assertEquals(1000, card.getValidDate().getTime());
        assertEquals(CardSubtype.JCB.large, card.getLargeIconResId());
        PayPalFundSource paypal = new PayPalFundSource();
        // Amount and currency are read from the nested responseObject, and the amount string is
        // parsed to a double.
        paypal.readFromJson(new JSONObject("{fundSourceId: 5, status: 0, responseObject: {amount: '12.5', currencyCode: EUR}}"));
        assertEquals(5, paypal.getFundSourceId());
        assertEquals(12.5, paypal.getAmount(), 0);
        assertEquals("EUR", paypal.getCurrencyCode());

        Bundle extras = new Bundle();
        extras.putString("com.elnerio.android.lib.EMAIL_ADDRESS_ATTRIBUTE", "first@example.com");
        extras.putString("com.elnerio.android.lib.EMAIL_ADDRESS", "second@example.com");
        extras.putString("com.elnerio.android.lib.PHONE_NUMBER", "05-123");
        // With both email extras set, getEmail keeps the ATTRIBUTE one even after the server
        // answer, while the request pairs carry the plain EMAIL_ADDRESS one.
        UserDetails user = new UserDetails(extras, context);
        // userIdNumber comes from the answer's responseObject.
        user.readFromJson(new JSONObject("{status: 0, responseObject: {emailAddress: 'server@example.com', userIdNumber: '123456789'}}"));
        assertEquals("first@example.com", user.getEmail());
        assertEquals("123456789", user.getUserIdNumber());
        List pairs = new ArrayList();
        user.addNameValuePairs(pairs);
        // the phone number with a non-digit is dropped; the map keeps the last email given
        assertEquals(2, pairs.size());
        assertTrue(pairs.contains(new BasicNameValuePair("email", "second@example.com")));
        assertTrue(pairs.contains(new BasicNameValuePair("userId", "123456789")));

        // an email given only under the long key is sent, not the device account's
        shadowOf(AccountManager.get(context)).addAccount(new Account("device@example.com", "com.google"));
        extras.remove("com.elnerio.android.lib.EMAIL_ADDRESS");
        pairs.clear();
        // This user never read a server answer, so the list holds the email pair only, with no
        // userId.
        new UserDetails(extras, context).addNameValuePairs(pairs);
        assertEquals(Arrays.asList(new BasicNameValuePair("email", "first@example.com")), pairs);
    }

    @Test
    public void equalCardsHashAlikeAndSourcesWithUnsetFieldsCompareUnequal() {
        CreditCard card = new CreditCard();
        card.setLastFourDigits("4242");
        card.setSubtype(CardSubtype.VISA);
        CreditCard sameCard = new CreditCard();
        sameCard.setLastFourDigits("4242");
        sameCard.setSubtype(CardSubtype.VISA);
        sameCard.setFundSourceId(9);
        // Cards with the same last four digits and subtype are equal and hash alike even when one
        // has a fundSourceId, so the set keeps one.
        assertEquals(1, new HashSet<>(Arrays.asList(card, sameCard)).size());
        // Comparing a filled source with an empty one returns false without throwing on the unset
        // fields.
        assertFalse(card.equals(new CreditCard()));
        PayPalFundSource paypal = new PayPalFundSource();
        paypal.setPreapprovalKey("key");
        assertFalse(paypal.equals(new PayPalFundSource()));
    }

    @Test
    public void anUnknownSubtypeOrAnErrorAnswerIsNotRead() throws Exception {
        try {
            // A subtype name that isn't a CardSubtype constant fails with
            // IllegalArgumentException.
            new CreditCard().readFromJson(new JSONObject("{subtype: Maestro}"));
            fail();
        } catch (IllegalArgumentException e) {
            // as CreditCard says: an unknown subtype name is not turned into ApiException
        }
        try {
            // Status 1 marks an error answer, and its errorMessage becomes the ApiException
            // message.
            new UserDetails(context).readFromJson(new JSONObject("{status: 1, errorMessage: 'No user'}"));
            fail();
        } catch (ApiException e) {
            assertEquals("No user", e.getMessage());
        }
    }
}
