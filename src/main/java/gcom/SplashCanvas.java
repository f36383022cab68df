/*
 * Shows a start-up sequence on a full-screen canvas driven by its own thread: a game logo for 1.6
 * seconds, then a sound prompt answered by the soft keys or by tapping the bottom corners, then a
 * three-slot logo animation scripted row by row in logoInfo. run moves between phases by clearing
 * the showGameLogo, showSoundAsk and showLogoEffect flags, while paint reads the same flags to
 * choose what to draw. When the animation ends or fails, the thread sets isEnd and releases the
 * images and the player.
 */
package gcom;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SplashCanvas extends Canvas implements Runnable {

	/**
	 * The choice made on the sound prompt; playSound reads it when the first animation frame is
	 * shown.
	 */
	public static boolean enableSoundEffect=false;
	public static boolean showLogoEffect=true;
	/**
	 * Set in the finally block of run, after the splash has finished or failed, to mark the end of
	 * the sequence.
	 */
	public static boolean isEnd=false;
	private boolean showGameLogo=true;
	private boolean showSoundAsk=true;
	/**
	 * Row of logoInfo for the next frame; run advances it after each frame, and paint stops
	 * calling drawLogo once it reaches the row count.
	 */
	private int index=0;
	/**
	 * Key codes compared in keyPressed: -6 turns sound on, -7 turns it off.
	 */
	private int LeftKey=-6;
	private int RightKey=-7;
	
	private int screenWidth;
	private int screenHeight;
	
	private Image bg;
	private Image imgGameLogo;
	private Image imgGStar;
	private Image imgSoundAsk;
	private Image imgLine;
	private Image imgYes;
	private Image imgNo;
	private Image[] imgLogoList;
	private Image transImg1=null;
	private Image transImg2=null;
	private Player play;
	/**
	 * Horizontal offsets of the three animation slots from the screen centre; on a 240-pixel-wide
	 * screen the slots sit at x 68, 120 and 172.
	 */
	private int widoff[] = { -52, 0, 52 };
	/**
	 * Vertical offsets added to the screen centre; for image 5, drawLogo instead matches the
	 * offset against heioff1 to pick which picture to draw.
	 */
	private int heioff0[] = { 16, 14, 5, 1, -3, -2, 2 };
	private int heioff1[] = { 18, 15, -2, 0 };
	// per frame: (image, y offset) for each of the three slots, then the delay in ms
	private int[][] logoInfo = {
			{2, heioff0[6], 0, heioff0[6], 1, heioff0[6], 500},
			{2, heioff0[2], 0, heioff0[2], 1, heioff0[2], sleeptime},
			{2, heioff0[1], 0, heioff0[1], 1, heioff0[1], sleeptime},
			{2, heioff0[0], 0, heioff0[0], 1, heioff0[0], sleeptime,2},
			{-1, heioff1[0], -1, heioff1[0], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[1], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[2], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[3], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[0], -1, heioff1[0], sleeptime},
			{-1, heioff1[0], 5, heioff1[1], 5, heioff1[0], sleeptime,1},
			{-1, heioff1[0], 5, heioff1[2], 5, heioff1[1], sleeptime},
			{5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
			{5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
			{5, heioff1[2], 5, heioff1[1], 5, heioff1[0], sleeptime},
			{5, heioff1[3], 5, heioff1[2], 5, heioff1[1], sleeptime},
			{5, heioff1[0], 5, heioff1[3], 5, heioff1[2], sleeptime},
			{5, heioff1[1], 5, heioff1[0], 5, heioff1[3], sleeptime},
			{5, heioff1[2], 2, heioff0[0], 5, heioff1[0], sleeptime},
			{5, heioff1[3], 2, heioff0[1], 5, heioff1[1], sleeptime},
			{5, heioff1[0], 2, heioff0[2], 5, heioff1[2], sleeptime},
			{5, heioff1[1], 2, heioff0[3], 5, heioff1[3], sleeptime},
			{5, heioff1[2], 2, heioff0[4], 5, heioff1[0], sleeptime},
			{5, heioff1[3], 2, heioff0[5], 5, heioff1[1], sleeptime},
			{3, heioff0[0], 2, heioff0[6], 5, heioff1[2], sleeptime},
			{3, heioff0[1], 2, heioff0[6], 5, heioff1[3], sleeptime},
			{3, heioff0[2], 2, heioff0[6], 5, heioff1[0], sleeptime},
			{3, heioff0[3], 2, heioff0[6], 5, heioff1[1], sleeptime},
			{3, heioff0[4], 2, heioff0[6], 5, heioff1[2], sleeptime},
			{3, heioff0[5], 2, heioff0[6], 5, heioff1[3], sleeptime},
			{4, heioff0[0], 2, heioff0[6], 3, heioff0[6], sleeptime},
			{4, heioff0[1], 2, heioff0[6], 3, heioff0[6], sleeptime},
			{4, heioff0[2], 2, heioff0[6], 3, heioff0[6], sleeptime},
			{4, heioff0[6], 2, heioff0[6], 3, heioff0[6], 1000}};
	/**
	 * Time at which the previous frame ended, used by run to keep frames at least sleeptime apart;
	 * zero means no frame has ended yet.
	 */
	long lastTime = 0;
		
	/**
	 * Size, resources and the player must be ready before the thread starts, because run repaints
	 * at once.
	 */
	public SplashCanvas()
	{
		setFullScreenMode(true);
		screenWidth=getWidth();
		screenHeight=getHeight();
		initRes();
		initSound();
		sendThread=new Thread(this);
		sendThread.start();
	}
	
	/**
	 * A failed load stops at that image and is swallowed, so it and every later image stay null.
	 */
	public void initRes()
	{
		try
		{
			imgGameLogo=Image.createImage("/logo/gamelogo.png");
			imgGStar=Image.createImage("/logo/gstar.png");
			imgSoundAsk=Image.createImage("/logo/soundask.png");
			imgLine=Image.createImage("/logo/line.png");
			imgYes=Image.createImage("/logo/yes.png");
			imgNo=Image.createImage("/logo/no.png");
			bg=Image.createImage("/logo/bg.png");
			imgLogoList=new Image[6];
			for(int i=0;i<imgLogoList.length;i++)
			{
				// Loads logo0.png to logo5.png; the image numbers in logoInfo index into this
				// array.
				imgLogoList[i]=Image.createImage("/logo/logo"+i+".png");
			}
			transImg1=Image.createImage("/logo/logo51.png");
			transImg2=Image.createImage("/logo/logo52.png");
		}catch (Exception e) {
		}
	
	}
	
	/**
	 * Ignored once the prompt is answered; either soft key ends the prompt and lets run move on to
	 * the animation, differing only in whether sound is enabled.
	 */
	public void keyPressed(int keyCode)
	{	
		if(showSoundAsk)
		{
			if(keyCode==LeftKey)
			{
				enableSoundEffect=true;
				showLogoEffect=true;
				showSoundAsk=false;
			}else if(keyCode==RightKey){
				enableSoundEffect=false;
				showLogoEffect=true;
				showSoundAsk=false;
			}
		}	
	}
	
	/**
	 * Taps on the yes or no image, or up to 5 pixels past it, act as the matching soft key; e.g. a
	 * 40x20 yes image on a 240x320 screen accepts x 1..44 and y 296..319.
	 */
	protected void pointerPressed(int x,int y)
	{
		super.pointerPressed(x, y);
		if(x>0 && x<imgYes.getWidth()+5 && y>screenHeight-imgYes.getHeight()-5 && y<screenHeight)
		{
			keyPressed(LeftKey);
		}else if(x>screenWidth-imgNo.getWidth()-5 && x<screenWidth && y>screenHeight-imgNo.getHeight()-5 && y<screenHeight)
		{
			keyPressed(RightKey);
		}
	}
	
	public void paint(Graphics g)
	{
		g.setClip(0, 0,screenWidth, screenHeight);
		
		// The game logo is centred a quarter of the way down, with the second image starting at
		// the vertical middle.
		if(showGameLogo)
		{
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(imgGameLogo, screenWidth>>1, screenHeight>>2, Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(imgGStar, screenWidth>>1, screenHeight>>1, Graphics.HCENTER|Graphics.TOP);
		}else if(showSoundAsk) {
			// The prompt screen repeats the logo screen and adds the question, a divider line and
			// the yes and no buttons anchored to the bottom corners.
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(imgGameLogo, screenWidth>>1, screenHeight>>2, Graphics.HCENTER|Graphics.VCENTER);
			g.drawImage(imgGStar, screenWidth>>1, screenHeight>>1, Graphics.HCENTER|Graphics.TOP);
			g.drawImage(imgSoundAsk, screenWidth>>1, screenHeight-imgYes.getHeight()-imgLine.getHeight()-15, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawImage(imgLine, screenWidth>>1, screenHeight-imgYes.getHeight()-10, Graphics.BOTTOM|Graphics.HCENTER);
			g.drawImage(imgYes, 0, screenHeight-2, Graphics.BOTTOM|Graphics.LEFT);
			g.drawImage(imgNo, screenWidth-2, screenHeight-2, Graphics.BOTTOM|Graphics.RIGHT);
		}else if(showLogoEffect && index < logoInfo.length)
		{
			// The index check keeps paint from reading past the last row after run has advanced
			// index.
			drawLogo(g);
		}else
		{
			// After the animation, or if it is skipped, the screen is cleared to black.
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		}
	}
	
	private volatile Thread sendThread;
	/**
	 * Clears the stored thread reference; run calls this from its finally block.
	 */
	public synchronized void StopThread()
	{
		if (sendThread != null)
		{
			sendThread = null;
		}
	}
	
	/**
	 * Minimum spacing in milliseconds between animation frames, and the delay used by most
	 * logoInfo rows.
	 */
	public static int sleeptime = 40;
	private int xOffset;
	/**
	 * Per-slot x correction, applied only when drawing transImg1 or transImg2.
	 */
	private int[] jiaozhengx = {0,-1,-1};
	public void run() {
		try
		{
			// serviceRepaints makes sure the logo is drawn before the 1.6-second pause starts.
			if(showGameLogo)
			{
				repaint();
				serviceRepaints();
				Thread.sleep(1600);
				showGameLogo=false;
			}
			
			while(true)
			{
				if(showSoundAsk)
				{
					// The screen size is read again on every pass, so the layout follows any size
					// change while the prompt waits.
					screenWidth=getWidth();
					screenHeight=getHeight();
					repaint();
					serviceRepaints();
					Thread.sleep(200);
				}else if(showLogoEffect)
				{
					screenWidth=getWidth();
					screenHeight=getHeight();
					// Sound starts with the first frame; if sound was declined, playSound releases
					// the player instead.
					if(index==0)
					{
						playSound();
					}
					repaint();
					serviceRepaints();
					// Column 6 of the current row gives this frame's delay, 500 ms for the first
					// row and 1000 ms for the last.
					Thread.sleep(logoInfo[index][6]);
					index++;
					if(lastTime==0)
					{
						lastTime=System.currentTimeMillis();
					}else{
						// Pads the frame so that at least sleeptime ms pass after the last stamp;
						// e.g. if only 25 ms have passed, it sleeps 15 more.
						long waitTime = System.currentTimeMillis() - lastTime;
						if (waitTime < sleeptime)
						{
							Thread.sleep(sleeptime - waitTime);
						}
						lastTime = System.currentTimeMillis();
					}
					// After the last row, the next pass finds no phase flag set and breaks out of
					// the loop.
					if (index >= logoInfo.length)
					{
						showLogoEffect=false;
					}
				}else 
				{
					break;
				}
			}
	
		}catch (Exception e) {
		}finally{
			// Runs on a normal end and on any exception, so isEnd is always set and the resources
			// are released.
			StopThread();
			isEnd=true;
			clear();
		}
	}
	
	public void initSound()
	{
		try
		{
			// Realizing the player up front loads the MIDI data before playSound needs it; any
			// failure leaves play null.
			play=Manager.createPlayer(getClass().getResourceAsStream("/logo/sound.mid"), "audio/midi");
			play.realize();
		}catch (Exception e) {
		}
	}
	public void playSound()
	{
		try
		{
			if(enableSoundEffect)
			{
				if (play !=null)
				{
					play.start();
				}
				VolumeControl vc = (VolumeControl) play.getControl("VolumeControl");
				if (vc !=null)
				{
					// The level is on the 0 to 100 scale of VolumeControl.
					vc.setLevel(60);
				}
			}else{
				// Declining sound closes and drops the player, so clear finds nothing to stop.
				play.stop();
				play.close();
				play=null;
			}
		}catch (Exception e) {
		}
	}
	
	
	/**
	 * Drops the image references so they can be garbage collected, and stops and closes the player
	 * if it is still held.
	 */
	public void clear()
	{
		imgGameLogo=null;
		imgGStar=null;
		imgSoundAsk=null;
		imgLine=null;
		imgYes=null;
		imgNo=null;
		bg=null;
		imgLogoList=null;
		transImg1=null;
		transImg2=null;
		if(play!=null)
		{
			try
			{
				play.stop();
				play.close();
				play=null;
			}catch (MediaException e) {
			}
		}
	}
	
	public void drawLogo(Graphics g)
	{
		// paint has already clipped to the screen, so the clip size here equals the screen size.
		g.setClip(0, 0, g.getClipWidth(),g.getClipHeight());		
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.drawImage(bg, g.getClipWidth() >> 1, g.getClipHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);		
		// Each row holds an image number and a y offset for each of three slots; -1 leaves a slot
		// empty.
		for(int i=0;i<3;i++)
		{
			if(logoInfo[index][i*2] != -1)
			{
				xOffset = widoff[i];
				// Images 3 and 4 are pinned to the left and right slot positions, whichever slot
				// names them.
				if(logoInfo[index][i*2] == 3)
				{
					xOffset = widoff[0];
				}
				else if(logoInfo[index][i*2] == 4)
				{
					xOffset = widoff[2];
				}
	
				xOffset += screenWidth>>1;
				// Image 5 is chosen by its y offset, not placed by it: heioff1[0] draws transImg1,
				// heioff1[1] draws logo5 centred, heioff1[2] draws transImg2, and heioff1[3] draws
				// nothing in that slot.
				if(logoInfo[index][i*2] == 5)
				{
					if(logoInfo[index][i*2+1] == heioff1[0])
					{
						g.drawImage(transImg1, xOffset + jiaozhengx[i], (screenHeight>>1) -30, Graphics.TOP | Graphics.HCENTER);
					}
					else if(logoInfo[index][i*2+1] == heioff1[1])
					{
						g.drawImage(imgLogoList[logoInfo[index][i*2]], xOffset, screenHeight>>1, Graphics.HCENTER | Graphics.VCENTER);					
					}
					else if(logoInfo[index][i*2+1] == heioff1[2])
					{ 
						g.drawImage(transImg2, xOffset + jiaozhengx[i], (screenHeight>>1) -31, Graphics.TOP | Graphics.HCENTER);
					}
				}
				else
				{
					// Other images are centred at the slot x and the row's offset below the
					// centre; e.g. row 0, slot 0 on a 240x320 screen draws logo2 at 68,162.
					g.drawImage(imgLogoList[logoInfo[index][i*2]], xOffset, logoInfo[index][i*2+1] + (screenHeight>>1), Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}		
	}

}
