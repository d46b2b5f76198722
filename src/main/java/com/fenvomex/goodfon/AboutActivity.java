/*
 * Shows the about screen: after inflating its layout, onCreate fills one TextView with
 * HTML-formatted text, applies a font loaded from the app's assets, and gives the view a link
 * movement method so the anchors in that text respond to taps.
 */
package com.fenvomex.goodfon;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.about_activity);

        /*set font for screen*/
		Typeface font = Typeface.createFromAsset(getAssets(), "SketchRockwell-Bold.ttf");
		TextView aboutText = (TextView) findViewById(R.id.textViewAboutText);
		// Html.fromHtml turns the br, b and a tags into styled spans; the anchors only become
		// tappable because of the movement method set a few lines below.
		aboutText.setText(Html.fromHtml("You'll find beautiful wallpapers for your mobile phone and PC on: <br/><br/><a href=\"http://www.goodfon.com\">http://www.goodfon.com</a> <br/><br/> Unlike many other sites, here wallpapers are sorted and checked, and are of a high image quality. You can easily and quickly pick up the picture according to its aim: just to decorate a desktop, to serve as a background for a card, to cheer you up. <br/><br/><br/><br/><b>Developer Contact E-Mail:</b><br/><a href=\"mailto:developer@mail.example\">developer@mail.example</a>"));
		aboutText.setTypeface(font);
		
		/*make links in text clickable*/
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
