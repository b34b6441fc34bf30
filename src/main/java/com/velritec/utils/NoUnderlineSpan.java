/*
 * Draws spanned text in one fixed color with the underline turned off; overriding updateDrawState
 * replaces the underline drawing entirely.
 */
package com.velritec.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan{

	@Override 
    public void updateDrawState(TextPaint ds) { 
		int color = Color.parseColor("#07C5B9");
        ds.setColor(color); 
        ds.setUnderlineText(false); 
    }
	
		
}
