/*
 * Builds and draws flat 2D interface widgets on a jPCT FrameBuffer: textured buttons with centred
 * text, plain pictures, and a horizontal logarithmic slider. Each instance becomes one widget
 * through initButton, initPicture or initSlider, which set its texture, source size and on-screen
 * rectangle. The draw, check and set methods then read that state. The slider's tick texture is
 * drawn once with an Android Canvas. The tick positions computed there are kept in stepPositionX,
 * and setSlider, setSliderValue and drawSlider all map between screen x and value through them.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.util.BitmapHelper;

public class InterfaceItem {
	
	//Resource
	private Texture texture = null;
	//Image size
	private int sourceWidth = 0;
	private int sourceHeight = 0;
	//Displayed object size
	private int destWidth = 0;
	private int destHeight = 0;
	//Object position
	private int destX = 0;
	private int destY = 0;
	//Text
	private String text = null;
	private AGLFont textFont = null;
	/**
	 * Reused as the output rectangle for getStringBounds, so it holds either the button text's
	 * bounds or, after drawSlider, the bounds of "MAX".
	 */
	Rectangle textBounds = null;
	//Slider modifiable object value
	double minSliderValue = 0;
	double maxSliderValue = 0;
	/**
	 * log10 of the upper limit, used as the divisor that turns sliderLogValue into the 0–1
	 * fraction that colours the bar.
	 */
	double logMaxSliderValue = 0;
	double sliderValue = 1;
	/**
	 * log10 of sliderValue, kept in step by every setter and used for bar length and colour.
	 */
	double sliderLogValue = 0;
	private Texture textureSliderBar = null;
	/**
	 * Screen x of each labelled major tick, in destination pixels relative to destX; entries 0 and
	 * 1 are one decade apart and give the pixels-per-decade scale.
	 */
	double stepPositionX[];
	int numberSteps;
	/**
	 * Leading digit of the upper limit, rounded, which decides whether a partial decade follows
	 * the last power of ten.
	 */
	int mantissaEndValue;
	//Round the slider value to the nearest digit
	private boolean rounded = false;
		
	/**
	 * The destination size is set before updateButtonText because the font size is derived from
	 * it.
	 */
	public void initButton(String displayText, int posX, int posY, int widthDest, int heightDest) {
		texture = ProgramManager.textureButton;
		sourceWidth = texture.getWidth();
		sourceHeight = texture.getHeight();
		destWidth = widthDest;
		destHeight = heightDest;
		destX = posX;
		destY = posY;
		updateButtonText(displayText);
	}
	
	public void initPicture(Context context, String imageFilename, int posX, int posY, int widthDest, int heightDest) {
		// The drawable is found by resource name at run time, so imageFilename must match a
		// drawable in this package.
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/" + imageFilename, null, null);
		texture = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)), true);	
		sourceWidth = texture.getWidth();
		sourceHeight = texture.getHeight();
		destWidth = widthDest;
		destHeight = heightDest;
		destX = posX;
		destY = posY;
	}
	
	/**
	 * Slider to modify an object's value within a range (mostly used for time compression, rotation and translation factor)
	 * @param context
	 * @param posX
	 * @param posY
	 * @param widthDest Desired slider width (in pixels)
	 * @param heightDest Desired slider height (in pixels)
	 * @param startValue Smallest possible slider value
	 * @param endValue Biggest possible slider value
	 * @param roundValue Round value to the next digit
	 */
	public void initSlider(Context context, int posX, int posY, int widthDest, int heightDest, double startValue, double endValue, boolean roundValue) {
		destWidth = widthDest;
		destHeight = heightDest;
		// The scale is drawn into a fixed 1024×64 bitmap and stretched to destWidth×destHeight
		// when blitted, so tick positions are scaled by destWidth/1024 when stored.
		sourceWidth = 1024;
		sourceHeight = 64;
		destX = posX;
		destY = posY;
		rounded = roundValue;
		
		minSliderValue = startValue;
		maxSliderValue = endValue;
		logMaxSliderValue = Math.log10(maxSliderValue);
		
		Bitmap image = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(true);
		paint.setTypeface(ProgramManager.fontTypeface);
		paint.setTextSize(sourceHeight/2-1);
		Paint paintSuperindex = new Paint();
        paintSuperindex.setColor(Color.WHITE);
        paintSuperindex.setStrokeWidth(0);
        paintSuperindex.setAntiAlias(true);
        paintSuperindex.setTypeface(ProgramManager.fontTypeface);
        paintSuperindex.setTextSize(sourceHeight/4);
		
        // With the 64-pixel source height this is 12 pixels of empty space at each end of the
        // scale.
        int xMargin = sourceHeight/5;
		canvas.drawLine(xMargin-1, sourceHeight-1, sourceWidth-xMargin+1, sourceHeight-1, paint);
		
		int logStart = (int)Math.log10(startValue);
		int logEnd = (int)Math.log10(endValue);
		// For endValue 5000 with startValue 1, logStart is 0, logEnd is 3 and the mantissa is 5.
		// The scale then spans 3 + log10(5) ≈ 3.699 decades, so stepLength ≈ 1000/3.699 ≈ 270.3
		// source pixels per decade.
		mantissaEndValue = (int)(endValue/Math.pow(10, logEnd)+0.5);
		double stepLength = (sourceWidth-xMargin*2)/(logEnd-logStart + Math.log10(mantissaEndValue));
		// One major tick per power of ten, plus one more for the end of a partial decade. In the
		// 5000 example that gives 5 steps, and for 1000 it gives 4.
		numberSteps = (logEnd-logStart+1);
		if (mantissaEndValue>1) {
			numberSteps++;
		}
		
		stepPositionX = new double[numberSteps];
		
		int k = 0;
		for (int i=logStart; i<=logEnd; i++) {
			canvas.drawLine((int)(xMargin+i*stepLength), sourceHeight-1, (int)(xMargin+i*stepLength), sourceHeight/2+3, paint);
			stepPositionX[k] = (int)((xMargin+i*stepLength) * ((float)destWidth/sourceWidth));
			
			// Minor ticks at log10(2)…log10(9) within each full decade, skipped after the last
			// power of ten, which the next loop handles.
			for (int j=1; j<9 && i<logEnd; j++) {
				int xPosition = (int)(xMargin+i*stepLength+Math.log10(j+1)*stepLength);
				canvas.drawLine(xPosition, sourceHeight-1, xPosition, sourceHeight*3/4, paint);
			}
			
		    k++;
	    }
		
		// Ticks for the partial decade up to the mantissa. The last one, at log10(mantissa), gets
		// a major tick and fills the final stepPositionX slot. For 5000 it lands at 12 +
		// 3.699·270.3 ≈ 1012, the right edge minus the margin. When the mantissa is 1 this loop
		// does nothing and the first loop has already filled every slot.
		for (int j=1; j<mantissaEndValue; j++) {
			int xPosition = (int)(xMargin+logEnd*stepLength+Math.log10(j+1)*stepLength);
			canvas.drawLine(xPosition, sourceHeight-1, xPosition, sourceHeight*3/4, paint);
			
			if (j==mantissaEndValue-1) {	
				canvas.drawLine(xPosition, sourceHeight-1, xPosition, sourceHeight/2+3, paint);
				
				stepPositionX[numberSteps-1] = (int) (xPosition * ((float)destWidth/sourceWidth));
			}
		}
		
		texture = new Texture(image);
		texture.compress();
		
		//Slider Bar
		int rID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:drawable/slider_bar", null, null);
		textureSliderBar = new Texture(BitmapHelper.convert(context.getResources().getDrawable(rID)));
	}
	
	/** Draws a slider to the frame buffer
	 * 
	 * @param fb
	 */
	public void drawSlider(FrameBuffer fb) {
		drawSlider(fb, 100, RGBColor.WHITE);
	}
	
	/** Draws a slider to the frame buffer
	 *  
	 * @param fb
	 * @param transparency between 0 and 255
	 * @param textColor
	 */
	public void drawSlider(FrameBuffer fb, int transparency, RGBColor textColor) {
		// Colour runs green to yellow to red: fraction 0 gives (0,255,0), 0.5 gives (255,255,0)
		// and 1 gives (255,0,0).
		double percentage = sliderLogValue/logMaxSliderValue;
			
		RGBColor colorBar;
		if (percentage<0.5) {
			colorBar = new RGBColor((int)(510*percentage), 255, 0);
		} else {
			colorBar = new RGBColor(255, (int)(510*(1-percentage)), 0);
		}
		
		// Bar length is sliderLogValue decades times the pixels per decade. At value 1 (log 0) a
		// 5-pixel stub is drawn so the bar stays visible.
		if (sliderLogValue>0) {
			fb.blit(textureSliderBar, 0, 0,
					destX+(int)stepPositionX[0], destY+ProgramManager.FONT_SIZE,
					textureSliderBar.getWidth(), textureSliderBar.getHeight(), (int)(sliderLogValue*(stepPositionX[1]-stepPositionX[0])), ProgramManager.FONT_SIZE,
					transparency, false, colorBar);
		}
		else {
			fb.blit(textureSliderBar, 0, 0,
					destX+(int)stepPositionX[0], destY+ProgramManager.FONT_SIZE,
					textureSliderBar.getWidth(), textureSliderBar.getHeight(), 5, ProgramManager.FONT_SIZE,
					transparency, false, colorBar);
		}	
		
		// The scale texture is blitted after the bar so its ticks sit on top of it.
		fb.blit(texture, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transparency, false, textColor);
		
		// Labels are "1" at the first tick, 10 raised to the step index for the middle ticks, and
		// "MAX" right-aligned at the widget's edge in place of the last value.
		ProgramManager.font.blitString(fb, "1", destX+(int)stepPositionX[0] - ProgramManager.FONT_SIZE/3, destY+destHeight/2, transparency, textColor);
		for (int stepIndex=1; stepIndex<numberSteps-1; stepIndex++) {
			String stepText = String.valueOf(stepIndex);
			ProgramManager.blitStringSuperindex(fb, "10", stepText, "", 
					destX+(int)stepPositionX[stepIndex] - ProgramManager.FONT_SIZE*2/3, destY+destHeight/2, transparency, textColor);
		}
		textBounds = ProgramManager.font.getStringBounds("MAX", textBounds);
		ProgramManager.font.blitString(fb, "MAX", destX+destWidth-textBounds.width, destY+destHeight/2, transparency, textColor);
	}	
	
	public boolean checkSlider(float posX, float posY) {
		// Left, right and top edges are exclusive and the bottom edge is inclusive, unlike
		// checkButton.
		return (posX>destX && posX<destX+destWidth && posY>destY && posY<=destY+destHeight);
	}
		
	public void setSlider(float posX) {
		// Inverse of the drawing scale. If destX is 0, the first tick is at 12 and the decade is
		// 270 pixels, a touch at x 417 gives 10^(405/270) = 10^1.5 ≈ 31.6.
		sliderValue = Math.pow(10, (posX - stepPositionX[0] - destX)/(stepPositionX[1]-stepPositionX[0]));
		
		// Flooring at 1 keeps the logarithm non-negative, so the exponent below is never negative.
		if (sliderValue<1) {
			sliderValue = 1;
		}
		
		if (rounded) {
			// Keeps only the leading digit, truncating: 31.6 has exponent 1 and mantissa 3.16,
			// which becomes 3, giving 30.
			double exponent = (int)Math.log10(sliderValue);
			double mantissa = sliderValue/Math.pow(10, exponent);
			
			mantissa = (int)(mantissa);
			
			sliderValue = mantissa*Math.pow(10, exponent);
		} else {
			double exponent = (int)Math.log10(sliderValue);
			double mantissa = sliderValue/Math.pow(10, exponent);
			
			// Truncates the mantissa to two decimals, so 31.62 becomes 31.6 rather than being
			// rounded.
			mantissa = (int)(mantissa*100)/100.0;
			
			sliderValue = mantissa*Math.pow(10, exponent);
		}
		
		//Check that the range limits are not exceeded
		if (sliderValue<minSliderValue) {
			sliderValue = minSliderValue;
		}
		if (sliderValue>maxSliderValue) {
			sliderValue = maxSliderValue;
		}
		
		sliderLogValue = Math.log10(sliderValue);
	}
	
	public void setSliderValue(double newValue) {
		// Unlike setSlider, this neither rounds nor floors at 1; it only clamps to the range
		// before updating the log value.
		sliderValue = newValue;
		
		if (sliderValue<minSliderValue) {
			sliderValue = minSliderValue;
		}
		if (sliderValue>maxSliderValue) {
			sliderValue = maxSliderValue;
		}
		
		sliderLogValue = Math.log10(sliderValue);
	}
	
	public double getSliderValue() {
		return sliderValue;
	}
	
	public void drawButton(FrameBuffer fb, RGBColor color) {
		fb.blit(texture, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, 255, false, color);
		// Centres the text horizontally on the button and places it vertically from its bounds
		// height, raised by a sixth of the font height. textFont and textBounds must already exist
		// from updateButtonText.
		textFont.blitString(fb, text,  
				destX+destWidth/2-textBounds.width/2, 
		 		destY+destHeight/2+textBounds.height/2 - textFont.fontHeight/6, 255, color);	
	}
	
	public void drawButton(FrameBuffer fb, RGBColor color, int transparency) {
		fb.blit(texture, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transparency, false, color);
		textFont.blitString(fb, text,  
				destX+destWidth/2-textBounds.width/2, 
		 		destY+destHeight/2+textBounds.height/2 - textFont.fontHeight/6, transparency, color);	
	}
	
	public void drawButton(FrameBuffer fb, RGBColor colorButton, RGBColor colorText, int transparency) {
		fb.blit(texture, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transparency, false, colorButton);
		textFont.blitString(fb, text,  
				destX+destWidth/2-textBounds.width/2, 
		 		destY+destHeight/2+textBounds.height/2 - textFont.fontHeight/6, transparency, colorText);	
	}

	public void updateButtonText(String newText) {
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(ProgramManager.fontTypeface);
        // Font size is the smaller of a height-based and a width-per-character limit. For 200×70
        // and "Start" that is min(40, 58) = 40. Empty text makes the width term infinite, so the
        // height term is used.
        paint.setTextSize((float) Math.min(destHeight/1.75, destWidth*1.45/newText.length()));
        textFont = new AGLFont(paint);
         	
    	textBounds = textFont.getStringBounds(newText, textBounds);
		text = newText; 
	}
	
	public void drawPicture(FrameBuffer fb, RGBColor color, int transparency) {
		fb.blit(texture, 0, 0, destX, destY, sourceWidth, sourceHeight, destWidth, destHeight, transparency, false, color);
	}
	
	public void drawPicture(FrameBuffer fb, RGBColor color) {
		drawPicture(fb, color, 255);
	}

	/**
	 * Every edge is exclusive, so a touch exactly on the border does not count as a hit.
	 */
	public boolean checkButton(int posX, int posY) {
		return (posX>destX && posX<destX+destWidth && posY>destY && posY<destY+destHeight);
	}
	
	public int getX() {
		return destX;
	}
	
	public int getY() {
		return destY;
	}
	
	public int getWidth() {
		return destWidth;
	}
	
	public int getHeight() {
		return destHeight;
	}
	
	public String getText() {
		return text;
	}
	
	public void resizeButton(int newWidth, int newHeight) {
		destWidth = newWidth;
		destHeight = newHeight;
		// Rebuilds the font because its size depends on the new dimensions, so text must already
		// be set.
		updateButtonText(text);
	}
}
