/*
 * Scrolls a credits text upward, one pixel per draw call, in an endless loop. The constructor
 * reads the raw resource twice, first counting lines and then building a TextObject per line
 * stacked below the bottom edge. The first line and every line after an empty one use the title
 * font. draw moves and draws the lines, and calls reset to restack them once the last line has
 * left the top.
 */
package gpaw.projects.space.spaceflightLite;

import android.content.Context;

import com.threed.jpct.FrameBuffer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Credits {
	int nlines = 0;
	TextObject lines[] = null;
	InputStream inputFile = null;
	InputStreamReader inputreader = null;
	BufferedReader buffreader = null;
	AGLFont titleFont = null;
	AGLFont textFont = null;
	int screenHeight = 0;
	
	Credits(Context context, String filename, FrameBuffer frameBuffer, AGLFont titleFont, AGLFont textFont){
		// Finds the file by name among the package's raw resources.
		int resID = context.getResources().getIdentifier("gpaw.projects.space.spaceflightLite:raw/" + filename, null, null);
		inputFile = context.getResources().openRawResource(resID);
		inputreader = new InputStreamReader(inputFile);
		buffreader = new BufferedReader(inputreader);
		this.titleFont = titleFont;
		this.textFont = textFont;
		screenHeight = frameBuffer.getHeight();
		// count number of lines
		try {
			String line = buffreader.readLine();
			while (line != null){
				nlines++;
				line = buffreader.readLine();
			}
			// A BufferedReader cannot rewind, so the resource is reopened for the second pass.
			inputFile.close();
			inputFile = context.getResources().openRawResource(resID);
			inputreader = new InputStreamReader(inputFile);
			buffreader = new BufferedReader(inputreader);
			boolean title = true;
			lines = new TextObject[nlines]; 
			for (int i = 0; i < nlines; i++){
				line = buffreader.readLine();
				if (title){
					// Lines start stacked below the bottom edge at titleFont spacing for both fonts,
					// so the scroll begins off screen.
					lines[i] = new TextObject(line, titleFont,
							frameBuffer.getWidth()/2, frameBuffer.getHeight() + titleFont.fontHeight * i);					
				} else {
					lines[i] = new TextObject(line, textFont,
							frameBuffer.getWidth()/2, frameBuffer.getHeight() + titleFont.fontHeight * i);					
				}
				// An empty line marks the following line as a title.
				if (line.contentEquals("")) title = true;
				else title = false;
			}
			inputFile.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}
	
	void reset(){
		for (int i = 0; i < nlines; i++){
			lines[i].setPositionCentered(lines[i].getX(), screenHeight + titleFont.fontHeight * i);
		}		
	}
	
	void draw(FrameBuffer frameBuffer){
		for (int i = 0; i < nlines; i++){
			int y = lines[i].getY();
			y--;
			lines[i].setPositionCentered(lines[i].getX(), y);
			// Lines are drawn only while within one line height of the visible area.
			if ((y > -lines[i].getHeight()) && (y < (frameBuffer.getHeight() + lines[i].getHeight()))) {
				lines[i].draw(frameBuffer);
			}
		}
		// Requires at least one line; checking the last line restarts the scroll only after the
		// whole text has passed.
		if (lines[nlines-1].getY() < -lines[nlines-1].getHeight()) reset();
	}
	
}
