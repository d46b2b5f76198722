/*
 * Starts AboutActivity under Robolectric and checks its about text. The text must carry exactly
 * two URLSpan links, the site first and a mail link second. The TextView must also use
 * LinkMovementMethod.
 */
package com.fenvomex.goodfon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutTextLinksTheSiteAndTheMail()
	{
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

		TextView text = (TextView) about.findViewById(R.id.textViewAboutText);
		Spanned spanned = (Spanned) text.getText();
		URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
		assertEquals(2, links.length);
		assertEquals("http://www.goodfon.com", links[0].getURL());
		assertEquals("mailto:developer@mail.example", links[1].getURL());
		// Without a LinkMovementMethod the spans would show, but taps on them would do nothing.
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
	}
}
