/*
 * Runs a side-scrolling platform game on a centred 240x320 area as a mode machine. Each call of
 * mainProgram advances the logic of the current gameMode, and paintAll draws that same mode;
 * changeGameMode switches modes, and the many static fields carry all state between logic and
 * drawing. Menus lead through difficulty (select_vol), play mode, character and stage selection to
 * GameStart. GameStart loads a nibble-packed tile map in steps and places the player. GameMain
 * then moves the player in 8.8 fixed point through SearchPanel, the Dash, Jump, AfterDash and
 * Normal movers, WrongWay and CameraMove, with getAtari as the shared tile collision test. Clear,
 * time-up and death lead through GameClear, TimeUp and DeathMove to the result screen, a retry or
 * the menu, and settings and per-volume progress are kept in a RecordStore.
 */
package unnamed;

import gcom.Jump2WapThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * The unqualified constants used below, such as the GAME_MODE_, IMG_, SND_ and KEY_ names,
 * BLOCK_W, SCALE and SYNC_WAIT, are not declared here, so they come from GmodeModel or the two
 * implemented interfaces. gameMode, oldMode and gSystem are used in the same way.
 */
public class kaerutenshiMain_ph3 extends GmodeModel implements constfileSystem,kaerutenshiData {
	
	/**
	 * Loaded lazily from /logo/line.png just before an exit or network prompt is first shown.
	 * drawExit skips it while it is still null.
	 */
	private Image imgLine = null;
	/**
	 * Loaded when the exit prompt reaches its second stage (exitLink). drawExit then draws it over
	 * the whole 240x320 area instead of the prompt text.
	 */
	private Image imgExit2Wap = null;
    public static GmodeSystem gSys;
    /**
     * True while an exit or return-to-menu confirmation is showing. menu, title and pause then
     * react only to the A and B confirmation keys, and mainProgram stops restarting the background
     * track.
     */
    public static boolean linExit=false;
    /**
     * Second stage of the exit confirmation. It is set only together with linExit. In menu() it
     * switches A to starting a Jump2WapThread and B to lin_Exit.
     */
    public static boolean exitLink=false;

    // exit confirmation screen
    public void drawExit(Graphics g){
    	// The clip is reset to the unshifted 240x320 rectangle, without offX or offY, because the
    	// helper draws before this may have left a smaller clip.
    	if(exitLink){
        	    g.setClip(0,0,240,320);
        	    g.setColor(0x0);
        	    g.fillRect(0,0,240,320);
        	    g.drawImage(imgExit2Wap,0,0,Graphics.TOP|Graphics.LEFT);
    	}else{
	            g.setClip(0,0,240,320);	
	            g.setColor(0x0);
	            g.fillRect(0,0,240,320);
	            g.setColor(255,255,255);
	            // In a mode other than the main menu, cur_pos 3 is the pause menu's fourth entry,
	            // which goes back to the menu. That entry gets its own question, and the other
	            // case shows the exit question plus imgLine.
	            if(cur_pos==3&&gameMode != GAME_MODE_MENU){
	            	g.drawString("返回首页？",120,160,Graphics.HCENTER|Graphics.BOTTOM);
	            } else {
	                g.drawString("确认退出",120,160,Graphics.HCENTER|Graphics.BOTTOM);
	              if(imgLine!=null)
	            	  g.drawImage(imgLine,120,295,Graphics.HCENTER|Graphics.BOTTOM);
	            }
    	}
    }
    /**
     * Ends the application: it stops track 0, drops the shared sound player, then calls
     * destroyApp(false) and notifyDestroyed on the midlet. The title exit prompt calls it on A,
     * and the menu's second-stage prompt calls it on B.
     */
    public void lin_Exit(){
    	 GmodeSoundPlayer.stopTrackSound(0,true);
	     gmodeSound=null;
	     kaerutenshi.destroyApp(false);
	    kaerutenshi.notifyDestroyed();
    }
 
	/**
	 * The midlet given to the constructor. It is needed both for shutting down in lin_Exit and for
	 * starting Jump2WapThread.
	 */
	Egypt kaerutenshi=null;
	/**
	 * These images are filled once by the constructor. Because one try block covers every load,
	 * the first failure skips all the loads after it and leaves those fields null. Only the
	 * eight-argument Image overload of drawImage returns early on a null image.
	 */
	Image challenge=null,totMenu=null,getRing=null,help1=null,mode=null,off=null,on=null,opition=null,player=null,recoad=null,sound=null,stage=null,vibration=null,vol=null,start=null,get=null,Aone=null,juese=null,new1=null,goodJob=null,Clear=null,Shelp=null,Sloading=null,Smanu=null,sagittate=null,Srecord=null,SSelect=null,Sclear=null,Goal=null,timeUp=null,hurryUp=null,gameover1=null,jiadan=null,kunnan=null,mixelWorlds=null;

    /**
     * Loads the separate menu and banner images from the jar root. The tile and sprite sheets in
     * img[] are loaded later by procLoad.
     */
    public kaerutenshiMain_ph3(Egypt kae){
    	kaerutenshi=kae;
    	try{
    		challenge = Image.createImage("/challenge.png");
    		mixelWorlds = Image.createImage("/mixelWorlds.png");
    		totMenu = Image.createImage("/totmenu.png"); 
		    getRing = Image.createImage("/getRing.png");
			help1 = Image.createImage("/help.png");
			mode = Image.createImage("/mode.png");
			off = Image.createImage("/off.png");
			on = Image.createImage("/on.png");
			opition = Image.createImage("/opition.png");
			player = Image.createImage("/player.png");
			recoad = Image.createImage("/recoad.png");
			sound = Image.createImage("/sound.png");
			stage = Image.createImage("/stage.png");
			vibration = Image.createImage("/vibration.png");
			vol = Image.createImage("/vol.png");
			start = Image.createImage("/start.png");
			new1 = Image.createImage("/new1.png");
			goodJob = Image.createImage("/goodJob.png");
			Aone = Image.createImage("/Aone.png");
			juese = Image.createImage("/juese.png");
			get = Image.createImage("/get.png");
			Clear = Image.createImage("/Clear.png");
			Shelp = Image.createImage("/Shelp.png");
			Sloading = Image.createImage("/Sloading.png");
			Smanu = Image.createImage("/Smanu.png");
			sagittate = Image.createImage("/fangxiang.png");
			Srecord = Image.createImage("/Srecord.png");
			SSelect = Image.createImage("/SSelect.png");
			Sclear = Image.createImage("/Sclear.png");
			Goal = Image.createImage("/Goal.png");
			timeUp = Image.createImage("/timeUp.png");
			hurryUp = Image.createImage("/hurryUp.png");
			gameover1 = Image.createImage("/gameover.png");
			jiadan  =  Image.createImage("/jiadan.png");
			kunnan = Image.createImage("/kunnan.png");
    	}catch(Exception e)
    	{
    		// A failure is only printed, so construction still succeeds and the affected images
    		// stay null.
    		System.out.println(e+"load map error!");
    	}
    }

	// 乱数発生器
	private static Random rand = new Random();

	// ロード用
	private static int loadStep    = 0;
	private static int loadStepMax = 55;
	/**
	 * Holds a game mode, not a step. option() and help() pass it to changeGameMode when the player
	 * leaves with B.
	 */
	private static int preStep     = 0;

	/**
	 * Index 0 is the blink counter of the last dash panel touched (1 to 6 while blinking, 0 when
	 * idle). Indexes 1 and 2 hold that panel's tile column and row for drawMain.
	 */
	private static int[]  LPanel = new int[3];
	/**
	 * Best coin count per stage in the coin mode (playmode 1). -1 means no record yet, shown as
	 * "---" on the select and record screens.
	 */
	private static int[]  coin_record = {-1,-1,-1,-1,-1,-1,-1,-1,-1};
	/**
	 * For each of the four characters, the number of stages cleared in playmode 0. drawRecord uses
	 * the value directly as an index into map_name.
	 */
	private static int[]  kaeru_record = new int[4];
	/**
	 * Highest stage count cleared in playmode 0. It caps stage choice in the other mode and sets
	 * the last page of the record screen.
	 */
	private static int  clear_stage_num = 0;
	/**
	 * Frames played in the current attempt. GameStart step 11 resets it, and GameMain compares it
	 * with the stage's map_time.
	 */
	private static int  timer;

	/**
	 * Walking-animation counter that cycles 0 to 7. drawKaeru groups its values into three frames.
	 */
	private static int kaeru_ani      = 0;
	/**
	 * Current stage index into map_name, mapDataName, coin_record and the map_time column.
	 */
	private static int select_stage   = 0;
	/**
	 * 1 or 2, chosen on the difficulty screen. It picks the map file prefix, the map_time row, the
	 * tile image set through idCheck and the progress record id select_vol+1.
	 */
	private static int select_vol     = 1;

	// 特殊地形
	private static boolean wave = false;
	/**
	 * Map-space y of the water surface, set by SearchPanel to tile row*16+12.
	 */
	private static int wave_posY;

	/**
	 * Sub-step of the current mode. changeGameMode does not touch it, so callers set it themselves
	 * before switching modes.
	 */
	private static int gameStep;
	/**
	 * Cleared by changeGameMode. GameStart stores the map-load percentage here, and drawGameStart
	 * reads it for the progress bar.
	 */
	private static int gameTimer;
	/**
	 * Draw-side state for drawGameStart. changeGameMode resets it to 0.
	 */
	private static int drawStep;

	// 再開用表示
	private static boolean resumeFlag;

	// フォント
	private static Font mgF;
	/**
	 * Width of one full-width glyph in mgF. drawString uses it to centre text on a fixed number of
	 * columns.
	 */
	private static int fontWidth;
	private static int fontHeight;

	// OFFSET_X、OFFSET_Y
	private static int offX;
	/**
	 * Vertical shift of the 240x320 area. initProgram clamps it to zero or below.
	 */
	private static int offY;

	// コイン
	private static int coin_num = 0;
	/**
	 * coin counts toward an extra life and wraps at 100. coin_num is the total for the current
	 * stage and is what GameClear stores in coin_record.
	 */
	private static int coin = 0;
	/**
	 * Twenty slots of {tile column, tile row, frame}. Frame 0 marks a free slot, and collecting a
	 * coin claims the first free one.
	 */
	private static int[][] coin_effect = new int[20][3];

	// カーソル
	private static int cur_pos = 0;
	/**
	 * Menu cursor to restore when record, help or option is left with B.
	 */
	private static int preCur  = 0;

	// BGM
	private static boolean hurry_bgm = false;
	/**
	 * 0 means the background track is enabled. option() flips it between 0 and -1 with (byte)~,
	 * and it is saved as one byte of record 1.
	 */
	private static int Sound = 0;
	
	// バックライト
	private static int BL = 0;
	
	// プレイモード
	private static int playmode = 0;
	
	// SoftKey
	private int cmdNull  = KEY_NONE;
	/**
	 * Soft-key ids passed to setSoftkeyUse and setSoftkeyL. cmdNull is KEY_NONE; cmdYES, cmdMS and
	 * cmdLINT share 0, and cmdNO, cmdE and cmdBACK share 1.
	 */
	private int cmdYES  = 0;
	private int cmdNO= 1;
	private int cmdE  = 1;
	private int cmdBACK  = 1;
	private int cmdMS = 0;
	private int cmdStop = 2;
	private int cmdLINT = 0;
	/**
	 * Ids for the confirmation prompts. Exit prompts pass them as (gNo, gYes), and the about
	 * screen passes them as (gYes, gNo).
	 */
	private int gYes= 3;
	private int gNo= 4;
	// 動き関係
	private static boolean Jump         = false;
	/**
	 * Set while falling in JumpMove. drawKaeru uses it to pick the falling pose.
	 */
	private static boolean Down         = false;
	/**
	 * Allows one extra jump during the drift after a dash. In the shown code only the horizontal
	 * dash panel sets it.
	 */
	private static boolean Jump2        = false;
	/**
	 * Marks a dash launched from a slope. It silences the crash sound, and when DashMove ends a
	 * non-drifting dash it jumps with dy -16 instead of -8.
	 */
	private static boolean SlopeJump    = false;
	/**
	 * While true, GameMain runs only DashMove for movement.
	 */
	private static boolean Dash         = false;
	/**
	 * Drift phase after a horizontal or slope dash. While it is set, AfterDashMove runs instead of
	 * NormalMove.
	 */
	private static boolean AfterDash    = false;
	/**
	 * Set by WrongWay on a trap tile. While it is true, GameMain runs only DeathMove.
	 */
	private static boolean Death        = false;

	/**
	 * Step-up counter. NormalMove sets it to 1 when it lifts the player 8 pixels over a low wall,
	 * GameMain counts it through 2 and back to 0 at 3, and the start-falling check waits until it
	 * is 0 again.
	 */
	private static int Step = 0;

	// 定数
	private static final int JUMP              = 8;
	/**
	 * Default screen x of the player. CameraMove aims at 12 pixels either side of it by facing, or
	 * at MOVE_CENTER-3*mx while moving.
	 */
	private static final int MOVE_CENTER       = 72;
	private static       int CHR_POS_X         = MOVE_CENTER;
	/**
	 * Vertical camera margins: the view keeps the player 70 pixels below its top edge, except near
	 * the map's top or bottom.
	 */
	private static       int CHR_POS_Y_U       = 70;
	private static       int CHR_POS_Y_D       = 50;

	// position (fixed point, 8 fractional bits)
	private static int posX,posY;

	/**
	 * Walk speed in pixels. NormalMove sets it to 6 for types 1 and 3 and 4 otherwise, and halves
	 * it in water (6 becomes 3, 4 becomes 2).
	 */
	private static int dx = 4;
	/**
	 * Vertical speed in pixels per frame: negative rises and positive falls. JumpMove caps falling
	 * at JUMP (8), and landings reset it to 9.
	 */
	private static int dy = 9;

	/**
	 * Pixels moved this frame, cleared at the start of each GameMain call. mx feeds the horizontal
	 * scroll in CameraMove.
	 */
	private static int mx,my;

	/**
	 * Position inside the current 16-pixel tile (0 to 15), used to follow slope surfaces.
	 */
	private static int cx,cy;

	// facing direction (0: right, 1: left)
	private static int muki = 0;

	/**
	 * Character index 0 to 3. It selects the sprite colour in game, types 1 and 3 walk at 6, and
	 * types 2 and 3 get 2 extra pixels of jump speed.
	 */
	private static int kaeru_type = 0;

	/**
	 * Colour shown by the menu, title and all-clear parade. It cycles from 0 up to getKAERU.
	 */
	private static int k_color = 0;
	/**
	 * Highest unlocked character index, 0 to 3. It is saved as the first byte of a volume record
	 * and bounds character selection.
	 */
	private static int getKAERU = 0;

	// remaining lives
	private static int zanki = 3;


	// マップ位置
	private static int px = CHR_POS_X;
	/**
	 * Player's screen y. CameraMove recomputes it as map y minus mapScrY plus 8.
	 */
	private static int py = 160 - CHR_POS_Y_U + 8;

	/**
	 * Catch-up step that CameraMove adds to mapScrX on top of mx: CAMERA_MOVE/3 (2 pixels), or 1
	 * pixel when the player is one pixel off target.
	 */
	private static int cameraX = 0;
	private static int cameraY = 0;
	private static final int CAMERA_MOVE  = 8;
	/**
	 * Requests a recentre even while the player stands still. CameraMove clears it once the player
	 * sits exactly at CHR_POS_X.
	 */
	private static boolean CameraView = false;

	// wing animation
	private static int wing_c = 0;
	/**
	 * Shift for the Wing toggle (wing_c >> wing_t) & 1. A value of 2 toggles every 4 counts, 1
	 * every 2 and 0 every count; for example wing_c 5 with wing_t 2 gives 1.
	 */
	private static int wing_t = 2;
	private static int Wing = 0;

	// dash
	private static int dash = 0;
	/**
	 * dash counts DashMove calls since the dash began. The dash ends once it exceeds dash_limit,
	 * which is 12 for the horizontal panel and 5 for the other dashes.
	 */
	private static int dash_limit = 5;
	/**
	 * Per-frame dash velocity in pixels. Negative x moves left and negative y moves up.
	 */
	private static int dash_X = 0;
	private static int dash_Y = 0;
	/**
	 * Tile of the panel that started the current dash, so SearchPanel does not restart the dash
	 * while the player still overlaps it. The end of a dash and the goal reset them to -1.
	 */
	private static int dash_num_x = -1;
	private static int dash_num_y = -1;
	private static int Jump_X = 0;
	/**
	 * Twenty particle slots of {map x, map y, frame}. Frame 0 is free, and drawMain frees a slot
	 * when its frame reaches 11.
	 */
	private static int[][] dash_effect = new int[20][3];

	/**
	 * A single smoke puff {map x, map y, frame} started by the second jump. drawMain advances it
	 * and clears it at frame 6.
	 */
	private static int[] smoke_effect = new int[3];

	/**
	 * Last getAtari result. GameMain clears it at the start of each frame.
	 */
	private static int hit_c = 0;
	/**
	 * Scratch tile id shared by many methods. Each method reads it right after computing it, so it
	 * carries no meaning between calls.
	 */
	private static int idx;

	// previous position
	private static int backX,backY;
	/**
	 * Facing direction at the start of the frame. GameMain compares it with muki to request a
	 * camera recentre.
	 */
	private static int backmuki;

	// collision check offsets
	private static int[] decx =  { -4 , 4, -4, 4};
	/**
	 * The four body points that WrongWay tests for overlap with a solid tile: 4 pixels left and
	 * right of centre, at the top row and at row 15.
	 */
	private static int[] decy = {   0 , 0, 15, 15};

	private static int death_pos_x;
	private static int death_pos_y;

	/**
	 * Offscreen 320x384 background. titleBG refills it through bg with the current volume's tile
	 * 0, and the menu, in-game and all-clear screens draw it first.
	 */
	private static Image   img_back;
	/**
	 * Graphics of img_back. drawImage_back draws through it without offsets, because img_back has
	 * its own origin.
	 */
	private static Graphics bg;
	
	// サウンドプレイヤー
	static GmodeSoundPlayer	gmodeSound = new GmodeSoundPlayer();

	/**
	 * Calls of GameMain since the stage began. The player is frozen and the start banner is shown
	 * for the first 15.
	 */
	private static int start_cnt;
	/**
	 * Packed source cell and size of the three smoke frames, in the same layout as drawSprite's
	 * pat but without an image index. For example 0x2011 means source (16,0) and size 16x16.
	 */
	private static final int[] smoke_effect_pat = {0, 0x1000, 0x2011};
	/**
	 * Change applied to dy each frame while bobbing at the goal in GameClear. It flips sign
	 * whenever dy leaves the range -2 to 2.
	 */
	private static int dyd;
	/**
	 * Camera target in GameClear: goal x minus 52.
	 */
	private static int yotei_x;
	/**
	 * Scroll applied by GameClear this frame (-4, 0 or 4). It is subtracted from the player's walk
	 * so the walk speed stays fixed in map space.
	 */
	private static int cameramove;
	/**
	 * Set when a stage beats its coin record. drawResult shows the new-record banner and result()
	 * clears it.
	 */
	private static boolean new_record = false;
	/**
	 * Non-zero when this result unlocked a character. drawResult and drawAllClear then show the
	 * unlock banner, and drawResult draws the character when it is 2.
	 */
	private static int getColor = 0;
	/**
	 * Upward shift of the result and all-clear layout: 10 when a banner is shown, 0 otherwise.
	 */
	private static int cong_off = 0;
	
    public void applicationError(Exception e)
	{
	}
    
    /**
     * Measures the font, computes the centring offsets and creates the background buffer, then
     * enters LOAD so procLoad runs on the next mainProgram call.
     */
    public void initProgram()
    {
        mgF = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // フォント幅、高さチェック
        fontHeight = mgF.getHeight();
        fontWidth  = mgF.stringWidth("■");

        // 描画オフセット位置を計算
        offX = (gSystem.getWidth()  - 240)  / 2;
        // Example: a 240x320 screen gives offX 0 and offY 16, and the clamp below brings offY to
        // 0. A 240x280 screen gives -20+16 = -4, which is kept.
        offY = ((gSystem.getHeight() - 320) / 2) + 16;

        if(offY > 0)
        {
            offY = 0;
        }

        img_back = Image.createImage(320, 384);

        bg = img_back.getGraphics();

        // Forces paintAll to clear the whole device screen once before the first frame.
        resumeFlag = true;
        gameStep = 0;

        changeGameMode(GAME_MODE_LOAD);
    }
    
    /**
     * One logic frame: restart the track if needed, take over a resume, run the current mode's
     * logic, update vibration and backlight, then flush the buffer.
     */
    public void mainProgram()
    {
    	// Restarts the background track when sound is enabled (Sound 0), the mode is not title,
    	// load or stop, no exit prompt is open and track 0 is not playing.
    	if(gameMode != GAME_MODE_TITLE && Sound == 0&&gameMode!=GAME_MODE_LOAD&&gameMode!=GAME_MODE_STOP&&linExit==false&&!GmodeSoundPlayer.isPlayingSound(0,true)) {
    		gmodeSound.setTrackSound(0, "/sound/bgm2.mid", true);
    		GmodeSoundPlayer.playTrackSound(0, 0,true);
    	}
		// After a resume the flag is consumed here, and resumeFlag makes paintAll repaint the
		// border area.
		if( gSystem.isResumed() == true ){
	    	gSystem.setIsResumed(false);
	    	resumeFlag = true;
	    }

    	switch(gameMode){
        case GAME_MODE_STOP:
        	procStop();
        	break;
        case GAME_MODE_LOAD:
        	procLoad();
        	break;
        case GAME_MODE_TITLE:
        	title();
        	break;
        case GAME_MODE_MENU:
        	menu();
        	break;
        case GAME_MODE_SELECT:
        	select();
        	break;
        case GAME_MODE_RECORD:
        	record();
        	break;
        case GAME_MODE_OPTION:
        	option();
        	break;
        case GAME_MODE_HELP:
        	help();
        	break;
        case GAME_MODE_START:
        	GameStart();
        	break;
        case GAME_MODE_FIELD:
        	GameMain();
        	break;
        case GAME_MODE_CLEAR:
        	GameClear();
        	break;
        case GAME_MODE_TIME_UP:
            TimeUp();
        	break;
        case GAME_MODE_RESULT:
        	result();
        	break;
        case GAME_MODE_PAUSE:
            pause();
        	break;
        case GAME_MODE_ALLCLEAR:
        	allClear();
        	break;
        case GAME_MODE_ABOUT:
        	about();
        	break;
    	}
    	// Runs every frame, so VibTime counts frames.
    	VibCheck();
    	// BL 0 means backlight on. The call is repeated each frame while BL is 0.
    	if(BL==0)
    	GmodeDevice.setBackLight(true);

        repaintAll();
    }
    
    public void repaintAll()
    {
	 	gSystem.flushBuffer();
    }
    
    /**
     * Draws the current mode. The clip is set to the shifted 240x320 area before any mode is
     * drawn.
     */
    public void paintAll(Graphics g)
    {
        // drawResume fills the whole device screen, including the margins outside the game area,
        // and clears the flag so this happens once per resume.
        if(resumeFlag == true)
        {
            g.setClip(0, 0, gSystem.getWidth(), gSystem.getHeight());
            drawResume(g);
        }

    	g.setClip(offX, offY, 240, 320);

        g.setFont(mgF);

    	switch(gameMode){
        case GAME_MODE_STOP:
            drawStop(g);
            break;
        case GAME_MODE_LOAD:
        	drawLoad(g);
        	break;
        case GAME_MODE_TITLE:
    		drawTitle(g);
    		break;
        case GAME_MODE_MENU:
            drawMenu(g);
        	break;
        case GAME_MODE_SELECT:
            drawSelect(g);
        	break;
        case GAME_MODE_RECORD:
            drawRecord(g);
        	break;
        case GAME_MODE_OPTION:
            drawOption(g);
        	break;
        case GAME_MODE_HELP:
            drawHelp(g);
        	break;
        case GAME_MODE_START:
            drawGameStart(g);
            break;
        // The field, clear and time-up modes share drawMain. Their banners are chosen inside it
        // from gameMode.
        case GAME_MODE_FIELD:
        case GAME_MODE_CLEAR:
        case GAME_MODE_TIME_UP:
            drawMain(g);
        	break;
        case GAME_MODE_RESULT:
            drawResult(g);
        	break;
        case GAME_MODE_PAUSE:
            drawPause(g);
        break;
        case GAME_MODE_ALLCLEAR:
            drawAllClear(g);
        	break;
        case GAME_MODE_ABOUT:
        	drawAbout(g);
        	break;
    	}
    }

    // ストップ表示
    private void drawStop(Graphics g)
    {
        g.setClip(0, 0, 240, 320);

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 240, 320);

    	// メッセージ
        g.setColor(255, 255, 255);
        g.drawString("按确定键继续！", 120, 100 ,Graphics.TOP|Graphics.HCENTER);

    	// ソフトキー
        g.drawString("确定", 2, 318, Graphics.BOTTOM|Graphics.LEFT);
    }

    // ストップ
    private void procStop()
    {
    	// Holds the game on the stop screen. The track is stopped on each call, and FIRE or A
    	// restores the soft keys and returns to oldMode.
    	setKeyState(0, 0);
		GmodeSoundPlayer.stopTrackSound(0,true);
    	// return to the previous mode
    	if( keyTrig == KEY_FIRE || keyTrig == KEY_A )
    	{
    		GmodeSystem.setSoftkeyUse(cmdL1,cmdR1);
        	changeGameMode(oldMode);
        	lintaoStop = 0;
    	}
    }

    // ゲームモード切り替え
    public void changeGameMode(int mode)
    {
        // Resets the per-mode timers but not gameStep, cur_pos or the soft keys, which callers set
        // before or after calling it.
        gameMode  = mode;
        gameTimer = 0;
        drawStep  = 0;
    }

    // レジューム表示
    private void drawResume(Graphics g)
    {
        // Paints a two-tone pattern over the device screen: 16x16 squares placed every 32 pixels
        // on a lighter base.
        resumeFlag = false;

        int ww = gSystem.getWidth();
        int hh = gSystem.getHeight();

        int  x = 0;
        int  y = 0;

        setColor(g, 0xa7b3a0);
        g.fillRect(0,0,ww,hh);

        setColor(g, 0xb1bbab);
        for(x = 0;x < ww;x+=32){
            for(y = 0;y < hh;y+=32){
            	g.fillRect(x,y,16,16);
            }
        }
        for(x = 16;x < ww;x+=32){
            for(y = 16;y < hh;y+=32){
            }
        }
    }

    // ロード画面
    private void procLoad()
    {
        // Loads all IMG_MAX images from image.jah in this one call, repainting after each so
        // drawLoad can animate. It then reads the settings and volume 1 progress and enters the
        // main menu.
        byte[] loadBuff = new byte[LOAD_BUFF_SIZE];

        loadStep = 0;

        repaintAll();
        GmodeDevice.setBackLight(true);
        try{
        	// Without a leading slash, the name is resolved relative to this class's package.
        	InputStream in = getClass().getResourceAsStream("image.jah");
        	for(int n = 0;n < IMG_MAX;n++){
                // Images are read in order from one stream. readImgGjamh reuses the bytes that
                // earlier images left in loadBuff.
                img[n] = readImgGjamh(in,loadBuff);

                loadStep++;
                repaintAll();
        	}
        	in.close();
        	GmodeDevice.setBackLight(true);
        }catch(IOException e){
        }

        // Record 1 holds the settings, so BL is known before the backlight is set.
        loadRecord(1);
        if(BL==0)
        GmodeDevice.setBackLight(true);
        else{
        GmodeDevice.setBackLight(false);
        }

        gSystem.clearKey();

        gSystem.setSoftkeyL(cmdNull);

        // 初期化
    	cur_pos =  0;
        select_vol = 1;

        // Record 2 holds the progress of volume 1, which is the volume the menu starts on.
        loadRecord(select_vol+1);

        changeGameMode(GAME_MODE_MENU);
        // The system mute state overrides the Sound value just read from record 1.
        if(GmodeSystem.IsMute)
        {
        Sound = -1;
        }
        else
        {
        Sound = 0;
        }
    	GmodeSystem.setSoftkeyUse(cmdMS,cmdE);

        System.gc();
    }

    // difficulty selection
    private void title()
    {
    	// The first call only resets the parade. Later calls handle keys and advance it. Up and
    	// down toggle cur_pos between 0 and 1 and load that volume's progress, so select_vol stays
    	// equal to cur_pos+1.
    	if(gameStep == 0){
            k_color = 0;
            px = -40;
            gameStep++;
            playSound(SND_TITLE);
            wing_t = 2;
    	}else{
    	    setKeyState(0, 0);
    	    // With no exit prompt open, FIRE, 5 or A moves on to mode selection, and B returns to
    	    // the menu on volume 1.
    	    if(linExit==false){
	            // ステージ選択へ
	            if(keyTrig == KEY_FIRE || keyTrig == KEY_5 || keyTrig == KEY_A)
	            {
	                preCur = 0;
	            	cur_pos =  0;

	                gameStep = 0;
	            	GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);

	                changeGameMode(GAME_MODE_SELECT);

	                playSound(SND_OK);
	                playSound(SND_BGM_MENU);
	            }
	            else if(keyTrig == KEY_UP ||keyTrig==KEY_2)
	            {
	                cur_pos--;
	                if(cur_pos < 0){
	                	cur_pos = 1;
	                	select_vol = 2;
	                }else{
	                	select_vol = 1;
	                }
	                loadRecord(select_vol+1);

	                playSound(SND_CURSOR);
	            }
	            else if(keyTrig == KEY_DOWN || keyTrig == KEY_8)
	            {
	                cur_pos++;
	                if(cur_pos > 1){
	                	cur_pos = 0;
	                	select_vol = 1;
	                }else{
	                	select_vol = 2;
	                }

	                loadRecord(select_vol+1);

	                playSound(SND_CURSOR);
	            }
	            else if(keyTrig == KEY_B){
	            	cur_pos = 0;
	            	select_vol = 1;

	                loadRecord(select_vol+1);

	                GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
	                changeGameMode(GAME_MODE_MENU);
	            }
	    	}else{
	    		// In the exit prompt on this screen, A quits at once and B cancels.
	    		if(keyTrig == KEY_A) {
	    				lin_Exit();
	             }
	             else if(keyTrig == KEY_B){
	            	 linExit=false;
	            	 exitLink = false;
	            	 GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
	            }   
	    	    }
	        // Parade: the character walks right 4 pixels per frame. Past x 168 it restarts at -40
	        // in the next colour, up to getKAERU; with getKAERU 1 the colours go 0, 1, 0 and so
	        // on.
	        kaeru_ani++;
	        if(kaeru_ani > 7)
	        {
	            kaeru_ani = 0;
	        }

			wing_c++;
			Wing = (wing_c >> wing_t) & 0x01;
			muki = 0;
	        px += 4;
	        if(px > 128 + 40)
	        {
	            px = -40;
	            k_color++;
				if(k_color > getKAERU)
				{
					k_color = 0;
				}
	        }
    	}
    }

    // difficulty selection screen
    private void drawTitle(Graphics g)
    {
    // Nothing is drawn on the first step, before title() has advanced gameStep.
    if(gameStep != 0){
    		menuBG(g);
    		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
    		drawImage(g,SSelect,95,5,0,0,51,27);
    		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
    		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);
    		drawImage(g,jiadan,49,45,Graphics.TOP|Graphics.LEFT);
    		drawImage(g,kunnan,49,62,Graphics.TOP|Graphics.LEFT);
    		// One arrow on each side of the selected option. Options are 33 pixels apart, and the
    		// two source cells of sagittate give the left and right arrows.
    		drawImage(g,sagittate,offX+120-25-9,offY+94+cur_pos*33,0,0,9,15);
    		drawImage(g,sagittate,offX+120+25,offY+94+cur_pos*33,9,0,9,15);

        	if(linExit){
        		drawExit(g);
        	}
    }
    }

    // メニュー
    private void menu()
    {
		setKeyState(0, 0);
		// While the exit prompt is open, only its own keys are handled, in the else branch.
		if(linExit==false){
	    // 選択
		if(keyTrig == KEY_FIRE || keyTrig == KEY_5 ||  keyTrig == KEY_A){
			// Selection through FIRE, 5 or A. cur_pos indexes seven entries, and preCur remembers
			// it for screens that return here.
			gameStep = 0;

			preCur = cur_pos;

			switch(cur_pos){
			// start game
			case 0:
				GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);
				cur_pos =  0;
				select_stage = 0;

				changeGameMode(GAME_MODE_TITLE);
				break;
			// records
			case 1:
				GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
				cur_pos =  0;

				changeGameMode(GAME_MODE_RECORD);
				break;
			// help
			case 2:
				GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
				cur_pos =  0;
                // preStep makes options and help return to the menu. The pause menu sets
                // GAME_MODE_PAUSE instead.
                preStep = GAME_MODE_MENU;
				changeGameMode(GAME_MODE_HELP);
				break;

			case 3:
				// Entry 3 opens the network confirmation: ABOUT with cur_pos 1 draws the question
				// and imgLine, and A then starts Jump2WapThread.
				if(imgLine==null){
					  try {
							imgLine = Image.createImage("/logo/line.png");
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
				}
				GmodeSystem.setSoftkeyUse(gYes, gNo);
            	cur_pos =  1;
            	changeGameMode(GAME_MODE_ABOUT);
				break;
		    // options
			case 4:
				GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
				cur_pos =  0;
                preStep = GAME_MODE_MENU;
				changeGameMode(GAME_MODE_OPTION);
				break;

			// about
			case 5:
			GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
			cur_pos =  0;

            changeGameMode(GAME_MODE_ABOUT);
            break;
			// exit
			case 6:
				if(imgLine==null){
					try {
						imgLine = Image.createImage("/logo/line.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				// Entry 6 opens the exit prompt and stops the track. mainProgram will not restart
				// the track while linExit is set.
				linExit=true;
	    		GmodeSoundPlayer.stopTrackSound(0,true);
				GmodeSystem.setSoftkeyUse(gNo,gYes);
				break;
	    	}
			playSound(SND_OK);
		}

		// カーソル上
		if(keyTrig == KEY_LEFT||keyTrig==KEY_4)
		{
		    cur_pos--;
			// Left and right wrap around the seven entries, 0 to 6.
			if(cur_pos < 0){
				cur_pos = 6;
			}
			playSound(SND_CURSOR);
		}
		// カーソル下
		if(keyTrig == KEY_RIGHT||keyTrig==KEY_6)
		{
			cur_pos++;
			if(cur_pos > 6){
				cur_pos = 0;
			}
			playSound(SND_CURSOR);
		}
	
		// B opens the same exit prompt as entry 6.
		if(keyTrig == KEY_B)
		{
			if(imgLine==null){
				  try {
						imgLine = Image.createImage("/logo/line.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
			}
		   linExit=true;
    		GmodeSoundPlayer.stopTrackSound(0,true);

		    GmodeSystem.setSoftkeyUse(gNo,gYes);
		 }
		
		kaeru_ani++;
        if(kaeru_ani > 7)
        {
            kaeru_ani = 0;
        }
		
		wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;
		muki = 0;
        px += 4;
        if(px > 128 + 40)
        {
            px = -20;
            k_color++;
			if(k_color > getKAERU)
			{
				k_color = 0;
			}
        }
		}
		else{
			// Second stage of the prompt: A starts Jump2WapThread and drops the sound player, and
			// B shuts down through lin_Exit.
			if(exitLink){
				if(keyTrig == KEY_A){
					new Jump2WapThread(kaerutenshi,true).start();
					GmodeSoundPlayer.stopTrackSound(0,true);
				    gmodeSound=null;
				}
				else if(keyTrig == KEY_B){
				    lin_Exit();
				}
			}
			else{
			// First stage: B loads imgExit2Wap and moves to the second stage, and A closes the
			// prompt.
			if(keyTrig == KEY_B){
				try {
					imgExit2Wap = Image.createImage("/logo/exit2wap.png");
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				exitLink=true;
	    		GmodeSoundPlayer.stopTrackSound(0,true);

			    GmodeSystem.setSoftkeyUse(cmdNull, cmdNull);
			}
			else if(keyTrig == KEY_A){
				linExit = false;
				exitLink = false;
			    GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
			}
			}
		}
    }

    // メニュー表示
    private void drawMenu(Graphics g)
    {
    	titleBG(g);
        muki = 0;
        drawKaeru(g, px,112,k_color,0);

    	drawImage(g,IMG_TITLE,13,20,0);
    	// totMenu is a strip of 26-pixel rows. cur_pos*26 picks the selected entry's label; for
    	// example cur_pos 4 uses source y 104.
    	drawImage(g,totMenu,offX+79,offY+200,0,cur_pos*26,82,26);
        drawImage(g,sagittate,offX+120-42-9,offY+205,0,0,9,15);
		drawImage(g,sagittate,offX+120+42,offY+205,9,0,9,15);

        if(linExit){
        	drawExit(g);
        }
    }

    // ステージ選択
    private void select()
    {
    	// Reset on each call, so any run started from here begins with coin 0 and zanki 2, that is
    	// three attempts before game over.
    	coin = 0;
    	zanki = 2;
    	setKeyState(0, 0);
        // Stage choice works only on the second step of the coin mode. It is bounded to
        // 0..clear_stage_num, and the sound plays only when the value moved.
        if((keyTrig == KEY_LEFT||keyTrig==KEY_4) && gameStep != 0 && playmode != 0)
        {
            select_stage--;
            if(select_stage < 0){
            	select_stage = 0;
            }else{
                playSound(SND_CURSOR);
            }
        }
        if((keyTrig == KEY_RIGHT ||keyTrig == KEY_6) && gameStep != 0 && playmode != 0)
        {
        	select_stage++;
        	if(select_stage > clear_stage_num){
        		select_stage = clear_stage_num;
        	}else{
                playSound(SND_CURSOR);
            }
        }
        if(keyTrig == KEY_FIRE || keyTrig == KEY_5 || keyTrig == KEY_A)
        {
        	// Step 0 confirms the mode: playmode becomes cur_pos (0 or 1), and the cursor then
        	// selects a character starting at 0. Step 1 starts loading the stage.
        	if(gameStep == 0){
        		playmode = cur_pos;
        		select_stage = 0;
        		gameStep = 1;
            	cur_pos =  0;
            	kaeru_type = cur_pos;
        	}else{
        		kaeru_type = cur_pos;
        		gameStep = 0;
            	GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);

        		changeGameMode(GAME_MODE_START);
        	}
            playSound(SND_OK);
        }
        if(keyTrig == KEY_UP||keyTrig == KEY_2)
        {
        	// On the character step, up raises the character index and down lowers it, within
        	// 0..getKAERU. On the mode step they wrap between 0 and 1.
        	if(gameStep != 0){
	            cur_pos++;
	            if(cur_pos > getKAERU){
	            	cur_pos = getKAERU;
	            }else{
	                playSound(SND_CURSOR);
	            }
	            kaeru_type = cur_pos;
        	}else{
	            cur_pos--;
	            if(cur_pos < 0){
	            	cur_pos = 1;
	            }
	            playSound(SND_CURSOR);
        	}
        }
        if(keyTrig == KEY_DOWN||keyTrig==KEY_8)
        {
        	if(gameStep != 0){
	            cur_pos--;
	            if(cur_pos < 0){
	            	cur_pos = 0;
	            }else{
	                playSound(SND_CURSOR);
	            }
	            kaeru_type = cur_pos;
        	}else{
	            cur_pos++;
	            if(cur_pos > 1){
	            	cur_pos = 0;
	            }
	            playSound(SND_CURSOR);
        	}
        }
        if(keyTrig == KEY_B)
        {
        	// B on the mode step returns to the difficulty screen on volume 1. On the character
        	// step it goes back to the mode step with the cursor on the previous mode.
        	if(gameStep == 0){
		    	GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);

        		cur_pos =  0;
        		select_stage = 0;
                select_vol = 1;
                loadRecord(select_vol+1);
        		changeGameMode(GAME_MODE_TITLE);
        	}else{
        		cur_pos = playmode;
        		gameStep = 0;
        	}
            playSound(SND_CANCEL);
        }

        wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;
		muki = 0;
    }


    // ステージ選択表示
    private void drawSelect(Graphics g)
    {
    	menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,opition,94,5,0,0,51,27);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);
		if (gameStep == 0) {
	    	drawImage(g,mixelWorlds,34,47,Graphics.TOP|Graphics.LEFT);
	    	drawImage(g,mode,62,46,Graphics.TOP|Graphics.LEFT);
	    	drawImage(g,challenge,34,76,Graphics.TOP|Graphics.LEFT);
	    	drawImage(g,mode,62,76,Graphics.TOP|Graphics.LEFT);
	    	// Mode rows are 60 pixels apart. Only the right-side arrow cell is drawn.
	    	drawImage(g,sagittate,offX+30,offY+97+cur_pos*60,9,0,9,15);
		}
		else{
			drawImage(g,stage,49,34,Graphics.TOP|Graphics.LEFT);
			// drawStringII works in unscaled screen pixels because it draws through the Image
			// overload of drawImage.
			drawStringII(g,kaerutenshiData.map_name[select_stage],119,96,16);
			drawImage(g,player,48,76,Graphics.TOP|Graphics.LEFT);
	        muki = 0;

	        drawKaeru(g,57,96,kaeru_type,1);

	        if(playmode != 0)
	        {
	            if(select_stage > 0){
	            	drawImage(g,sagittate,offX+60,offY+98,0,0,9,15);
	            }
	            if(select_stage < clear_stage_num){
	            	drawImage(g,sagittate,offX+171,offY+98,9,0,9,15);
	            }

	            // A negative record means the stage has never been cleared in this mode.
	            if(coin_record[select_stage] < 0){
	                drawStringII(g, "---", 119, 122, 16);
				}else{
                    drawStringII(g, toIntString( coin_record[select_stage] ), 119, 122, 16);
                }
			}

	        // The down and up markers show only when a lower or higher unlocked character exists.
	        if(kaeru_type > 0){
	        	drawImage(g, img[IMG_STAT], offX+110, offY+230, 75, 33, 15, 9);
	        }
	        if(kaeru_type < getKAERU){
	        	drawImage(g, img[IMG_STAT], offX+110, offY+182, 75, 24, 15, 9);
	        }
	    }
    }

    // オプション
    private void option()
    {
		setKeyState(0, 0);

        if(keyTrig == KEY_UP||keyTrig==KEY_2)
        {
            cur_pos--;
            if(cur_pos < 0){
            	cur_pos = 1;
            }
            playSound(SND_CURSOR);
        }
        if(keyTrig == KEY_DOWN||keyTrig==KEY_8)
        {
            cur_pos++;
            if(cur_pos > 1){
            	cur_pos = 0;
            }
            playSound(SND_CURSOR);
        }
        // Left or right toggles the entry under the cursor. Sound flips between 0 and -1, and the
        // track is stopped when it becomes -1. Vib flips between 0 and 1, and turning it on (0)
        // gives a short vibration as feedback.
        if(keyTrig == KEY_LEFT||keyTrig == KEY_RIGHT||keyTrig==KEY_4||keyTrig==KEY_6)
        {
        	switch(cur_pos){
        	 case 0:
        		 Sound = (byte)~Sound;
                 if(Sound!=0)
                 {
                 	GmodeSoundPlayer.stopTrackSound(0,true);
                 }
        		break;
        	case 1:
        		if(GmodeModel.Vib == 0)
                {
        			GmodeModel.Vib = 1;
                }
                else
                GmodeModel.Vib = 0;
        	   if(GmodeModel.Vib ==0){
          	    // VibCheck then keeps the vibration running for 5 frames.
          	    VibTime = 5;
                	gSystem.devVibrate(100);
                }
        		break;
        	case 2:
        		BL = (byte)~BL;
                if(BL==0)
                {
                	GmodeDevice.setBackLight(true);
                }
                else
                {
                	GmodeDevice.setBackLight(false);
                }
        		break;
        	}
        	playSound(SND_CURSOR);
        }
        if(keyTrig == KEY_B)
        {
            // Settings are written to record 1 only when the screen is left, not on each toggle.
            saveRecord(1);

            // カーソルセレクト時
            cur_pos = preCur;
            GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
            changeGameMode(preStep);

            playSound(SND_CANCEL);
        }
    }

    // オプション表示
    private void drawOption(Graphics g)
    {
   		menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,opition,94,5,0,0,52,26);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);
    	drawImage(g,sound,30,50,Graphics.TOP|Graphics.LEFT);
    	// 0 is the on state for both Sound and Vib.
    	if(Sound == 0){
    		drawImage(g,on,70,51,Graphics.TOP|Graphics.LEFT);
    	}else{
    		drawImage(g,off,70,51,Graphics.TOP|Graphics.LEFT);
    	}
    	drawImage(g,vibration,30,80,Graphics.TOP|Graphics.LEFT);
    	if(GmodeModel.Vib == 0){
    		drawImage(g,on,70,82,Graphics.TOP|Graphics.LEFT);
    	}else{
    		drawImage(g,off,70,82,Graphics.TOP|Graphics.LEFT);
    	}
        		// Entries are 62 pixels apart, with one arrow on each side of the value.
        		drawImage(g,sagittate,offX+140-20,offY+104+cur_pos*62,0,0,9,15);
        		drawImage(g,sagittate,offX+140+20+10,offY+104+cur_pos*62,9,0,9,15);
    }

    // records
    private void record()
    {
    	// Record pages: page 0 shows mode-0 progress per character, and each later page shows the
    	// coin records of three stages.
    	setKeyState(0, 0);
        if(keyTrig == KEY_LEFT|| keyTrig==KEY_4)
        {
            cur_pos--;
            if(cur_pos < 0){
            	cur_pos = 0;
            }else{
                playSound(SND_CURSOR);
            }
        }
        if(keyTrig == KEY_RIGHT|| keyTrig==KEY_6)
        {
            cur_pos++;
            // The last page is clear_stage_num/3+1; for example clear_stage_num 4 allows pages 0
            // to 2.
            if(cur_pos > (clear_stage_num/3) + 1){
            	cur_pos = (clear_stage_num/3) + 1;
            }else{
                playSound(SND_CURSOR);
            }
        }

        if(keyTrig == KEY_B)
        {
            // カーソルセレクト時
            cur_pos = preCur;
            GmodeSystem.setSoftkeyUse(cmdMS,cmdE);

            changeGameMode(GAME_MODE_MENU);

            playSound(SND_CANCEL);
        }

        wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;
    }

    // 得点表表示
    private void drawRecord(Graphics g)
    {
    	menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,Srecord,94,5,0,0,52,26);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);

        if(cur_pos == 0)
        {
            drawImage(g,mixelWorlds,39,33,Graphics.TOP|Graphics.LEFT);
            drawImage(g,mode,64,32,Graphics.TOP|Graphics.LEFT);

        muki = 0;
        // Characters are laid out two per column: n/2 picks a column 50 pixels wide and n%2 a row
        // 30 pixels high.
        for(int n = 0;n <= getKAERU;n++){
        	drawKaeru(g,48+n/2*50,44+n%2*30,n,1);
        	drawStringII(g,kaerutenshiData.map_name[kaeru_record[n]],144+n/2*100,96+n%2*60,16);
        }
        } else {
        	int i;
	    	drawImage(g,challenge,39,30,Graphics.TOP|Graphics.LEFT);
	    	drawImage(g,mode,61,30,Graphics.TOP|Graphics.LEFT);
    		// Page p lists stages (p-1)*3 to (p-1)*3+2; for example page 2 shows stages 3, 4 and
    		// 5.
    		for (i=0;i<3;i++) {
    			drawStringII(g,kaerutenshiData.map_name[(cur_pos-1)*3+i],64,102 + i*36,16);
    			
        		if(coin_record[(cur_pos-1)*3+i] < 0)
				{
					drawStringII(g, "---",121,102 + i*36, 16);
				}
				else
				{
					drawStringII(g, toIntString( coin_record[(cur_pos-1)*3+i]),121,102+ i*36, 16);
				}
        		drawStringII(g,"/100",180,102 + i*36,16);
    		}
        }

        // 矢印
    	if(cur_pos < (clear_stage_num/3) + 1){
    		drawSprite(g, 96, 113, PAT_ARROW2_R);
    	}
    	if(cur_pos > 0){
    		drawSprite(g,   4, 113, PAT_ARROW2_L);
    	}
    }


    // help
    private void help()
    {
    	// Help pages run from 0 to HELP_MAX-1 without wrapping. B restores the saved cursor and
    	// returns to the mode in preStep.
    	setKeyState(0, 0);
        if(keyTrig == KEY_LEFT||keyTrig==KEY_4)
        {
            cur_pos--;
            if(cur_pos < 0){
            	cur_pos = 0;
            }else{
                playSound(SND_CURSOR);
            }
        }
        if(keyTrig == KEY_RIGHT||keyTrig==KEY_6)
        {
            cur_pos++;
            if(cur_pos > (kaerutenshiData.HELP_MAX-1)){
            	cur_pos = (kaerutenshiData.HELP_MAX-1);
            }else{
                playSound(SND_CURSOR);
            }
        }

        if(keyTrig == KEY_B)
        {
            // カーソルセレクト時
            cur_pos = preCur;
            GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
            changeGameMode(preStep);

            playSound(SND_CANCEL);
        }
    }

    // ヘルプ表示
    private void drawHelp(Graphics g)
    {
		menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,Shelp,96,5,0,0,50,27);
		drawImage(g,img[IMG_STAT],offX+50,offY+6,26,20,16,24);
		drawImage(g,img[IMG_STAT],offX+174,offY+6,26,20,16,24);
        setColor(g, 0x646464);
        // The flags 0x1000|n|0x80 centre each line on 8 columns and put it on line n of the page.
        for(int n = 0;n < kaerutenshiData.help[cur_pos].length;n++){
        	drawString(g,kaerutenshiData.help[cur_pos][n],25,20,0x1000|n|0x80);
        }

        if(cur_pos < (kaerutenshiData.HELP_MAX-1)){
            drawSprite(g, 96,133,PAT_ARROW2_R);
        }
        if(cur_pos > 0){
            drawSprite(g,4,133,PAT_ARROW2_L);
        }
    }

    // ゲーム初期化
    private void GameStart()
    {
    	// Loading runs as a step machine across frames: step 0 opens the map, step 1 reads a part
    	// per call, step 10 closes it, step 11 places the player and step 12 restores the map and
    	// starts the stage.
    	switch(gameStep){
    	case 0:
    		// ロード開始
    		initProgressive(select_stage);
    		gameTimer = 0;
    		gameStep = gameStep+1;
    		return;
    	case 1:
    		// progress of the map load
    		gameTimer = loadProgressive();
    		// loadProgressive reports 10, 30, 50, 70 and 90 before 100, so loading takes six calls
    		// at step 1.
    		if(gameTimer == 100){
    			gameStep = 10;
    		}
    		return;

    	case 10:
    		// ロード終了
    		exitProgressive();
    		// Forces an extra flush so the finished bar is shown before play starts.
    		repaintAll();
    		gameStep = gameStep+1;
    		return;
    	case 11:
    		// Tile coordinates of the start point times BLOCK_W, then moved into 8.8 fixed point.
    		// * binds tighter than <<.
    		posX=BLOCK_W*startPosX[0]<<8;
    		posY=BLOCK_H*startPosY[0]<<8;
    		// Initial scroll that puts the player 52 pixels from the view's top-left. CameraMove
    		// below then clamps it to the map.
    		mapScrX=(posX>>8)-52;
	        mapScrY=(posY>>8)-52;
			// No dash panel is blocked at the start.
			dash_num_x = -1;
			dash_num_y = -1;
    		backX = posX;
    		backY = posY;
    		CameraMove();
    		muki = 0;
    		backmuki = 0;
            timer = 0;
    		kaeru_ani = 0;
            wing_t = 2;
    		Step = 0;
            // Clears any dash-panel blink left from an earlier attempt.
            LPanel[0] = 0;
    		coin_num = 0;
    		gameStep = gameStep+1;
    		return;
    	// The working map is restored from mapData_back, so coins taken in a failed attempt come
    	// back. TimeUp and DeathMove restart at step 11 and skip reloading the file.
    	case 12:
    		// マップコピー
    		for(int n = 0;n < MAX_MAP_SIZE;n++){
    			mapData[n] = mapData_back[n];
    		}

    		gameStep = gameStep+1;
    	// Step 12 falls through into this case, so the stage starts on the same call that restores
    	// the map.
    	case 13:
			start_cnt = 0;
			hurry_bgm = false;
    		coin = 0;
            changeGameMode(GAME_MODE_FIELD);
            playSound(SND_BGM_GAME);
    		break;
    	}
    }

    // loading screen before a stage
    private void drawGameStart(Graphics g)
    {
        // Drawn only while loading. From step 11 on, this mode draws nothing.
        if(gameStep <= 10){
        	menuBG(g);
    		drawImage(g,Sloading,40,3,Graphics.TOP|Graphics.LEFT);
    		setColor(g,0x303030);
    		// Three nested grey rectangles, with light lines on top and right and white lines at
    		// bottom and right, form the frame of a 50-pixel gauge.
    		fillRect(g,31,51,50,5);
    		setColor(g,0x505050);
    		fillRect(g,32,52,49,4);
    		setColor(g,0x707070);
    		fillRect(g,33,53,48,3);
	       setColor(g,0xa7a7a7);
	       fillRect(g,31,50,50,1);
	       fillRect(g,30,51,1,5);
	       setColor(g,0xffffff);
	       fillRect(g,31,56,50,1);
	       fillRect(g,81,51,1,5);

        	// drawStep goes from 0 to 1 and then to 2. From state 2 on, the gauge is redrawn on
        	// each paint.
        	switch(drawStep){
        	case 0:
        		if(gameStep <= 10){
        			drawStep++;
        		}else{
        			drawStep = 11;
        		}
        		return;
        	case 1:
        		drawStep++;
        	case 2:
        		// ロードゲージ
        		if(gameTimer>1){
        			// gameTimer/2 maps 0..100 percent onto the 50-pixel gauge; for example 70
        			// percent fills 35 pixels.
        			setColor(g,0xa000);
        			fillRect(g,31,51,gameTimer/2,5);
        			setColor(g,0x17e517);
        			fillRect(g,32,52,gameTimer/2-1,4);
        		}
        		return;
        	case 10:
         		drawStep++;
         		return;
        	default:
        		return;
        	}
        }
    }

    // ゲームメイン
    private void GameMain()
    {
    	// wait before the stage starts
        if(start_cnt < 15){
        	// While waiting, no keys are read and nothing moves, but drawMain shows the start
        	// banner.
        	start_cnt++;
        	return;
        }
        // On the first frame after the wait, the in-game soft keys are set once.
        if(start_cnt==15&&Death==false)
        { GmodeSystem.setSoftkeyUse(cmdStop,cmdNull);
        	start_cnt++;
        }
        hit_c=0;
        mx=0;
        my=0;
    	// キー処理
    	setKeyState(0, 0);

        // SearchPanel runs before backX and backY are updated, so its midpoint probe spans the
        // movement of the previous frame.
        SearchPanel();

    	// 過去の値を保存
    	backX = posX;
    	// The saved position lets WrongWay undo a move that ended inside a solid tile.
    	backY = posY;
    	backmuki = muki;
    	
    	// Death, dash and jump each take over movement, and the other branches apply only on the
    	// ground.
    	if(Death)
    	{
    		DeathMove();
    	}
    	else
    	{
    		if(Dash)
    		{
    			DashMove();
    		}
    		else
    		{
    			// The ground test below checks the row just under the body. If nothing solid is
    			// there and no step-up is in progress, the player either starts falling or, on a
    			// slope with up held, dashes.
    			if(Jump)
    			{
    				JumpMove();
    			}
    		    else if((getAtari(posX >> 8,0,posY >> 8,0)&HIT_WALLX)==0&&Step == 0 )
    		    {
    		    	// nothing below: start falling
    				int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
    				// Two tiles share a byte: an even index uses the high nibble and an odd index
    				// the low one. For example index 5 reads mapData[2] & 0xf.
    				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
    				switch(idx)
    				{
    				// Tile 12 with up held launches a diagonal dash up and to the right: 6 pixels
    				// each way for up to 5 frames, then AfterDash drift.
    				case 12:
    				if((keyStat & KEYB_UP)!=0 || (keyStat & KEYB_2)!=0)
    				{
    				playSound(SND_JUMP);
    
    				Dash       = true;
    				Jump       = false;
    				Down       = false;
    				Jump2      = false;
    				AfterDash  = true;
    				SlopeJump  = true;

    				dash = 0;
    				dash_limit = 5;
    				wing_t = 1;

    				dash_X =  6;
    				dash_Y = -6;

    				muki = 0;
    				}
    				break;
    
    				// Tile 13 does the same up and to the left, facing left.
    				case 13:
    				if((keyStat & KEYB_UP)!=0 || (keyStat & KEYB_2)!=0)
    				{
    				playSound(SND_JUMP);

    				Dash       = true;
    				Jump       = false;
    				Down       = false;
    				Jump2      = false;
    				AfterDash  = true;
    				SlopeJump  = true;

    				dash = 0;
    				dash_limit = 5;

    				wing_t = 1;
    				dash_X = -6;
    				dash_Y = -6;

    				muki = 1;
    				}
    				break;
    					
    				// On other tiles the jump starts at dy 0, so JumpMove accelerates the fall
    				// from rest.
    				default:
    			        Jump = true;
    			        wing_t = 1;
    			        dy = 0;
    				    break;
    				}
    		    }
    			else if( (keyStat & KEYB_UP) != 0 || (keyStat & KEYB_2) != 0 )
    			{
    				// jump key pressed while standing
    				int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
    				// Same tile under the feet. A jump pressed on a slope becomes a slope dash
    				// instead of a normal jump.
    				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

    				switch( idx )
    				{
    				case 12:
    				   Dash       = true;
    				   Jump       = false;
    				   Down       = false;
    				   Jump2      = false;
    				   AfterDash  = true;
    				   SlopeJump  = true;
    				   dash = 0;
    				   dash_limit = 5;
    
    				   dash_X =  6;
    				   dash_Y = -6;
    				break;
    				case 13:
    				   muki = 1;

    				   Dash       = true;
    				   Jump       = false;
    				   Down       = false;
    				   Jump2      = false;
    				   AfterDash  = true;
    				   SlopeJump  = true;

    				   dash = 0;
    				   dash_limit = 5;

    				   dash_X = -6;
    				   dash_Y = -6;
    				break;
    				default:
    				   // A normal jump starts at dy -8, or -10 for character types 2 and 3.
    				   dy = -JUMP;
    				   if(kaeru_type == 3||kaeru_type==2){
    				   	dy +=-2;
    				   }
    				   Jump = true;
    				break;
    				}
    				playSound( SND_JUMP );
    				wing_t = 1;
    			}
    		    kaeru_ani++;
    		    if(kaeru_ani > 7)
    		    {
    		        kaeru_ani = 0;
    		    }
    		    // A step-up lasts until Step reaches 3, during which the falling check above is
    		    // skipped.
    		    if( Step > 0 )
    		    {
    		    	Step++;
    		    	if( Step == 3 )
    		    	{
    		    		Step = 0;
    		    	}
    		    }
    			// The drift after a horizontal dash replaces normal walking until a wall, a second
    			// jump or a landing clears AfterDash.
    			if(AfterDash)
    			{
    				AfterDashMove();
    			}
    			else
    			{
    				NormalMove();
    			}
    		} // End if(Dash)
    		// WrongWay runs after movement so traps, slope surfaces and wall overlap are checked
    		// at the new position.
    		WrongWay();
    		if(Death)
    		{
    			gSystem.clearKey();
    		}
    		else
    		{
    			// ポーズ
    			if( keyTrig == KEY_A )
    			{
                    // A pauses. Pause entry 0 and B return to the field with the same state.
                    cur_pos = 0;
    				gSystem.clearKey();
    				GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);
                    changeGameMode(GAME_MODE_PAUSE);
                    playSound(SND_OK);
    			}
    		
                // timer advances only in play, not while dead or paused.
                timer++;
                // timer counts frames and map_time is in seconds. With 10 frames per second, time
                // runs out once timer*SYNC_WAIT exceeds map_time*1000. For example, map_time 60 ends the
                // stage at timer 601.
                if(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]*1000 < SYNC_WAIT*timer)
                {
                	// On time-up the soft keys are cleared and TimeUp starts counting from step 0.
                	GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
				    gameStep=0;
                	changeGameMode(GAME_MODE_TIME_UP);
                }
    		}
    	} // End if(Death)

        wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;
		
		// Turning around on the ground makes the camera recentre toward the new facing side.
		if(muki != backmuki&&!Jump) CameraView = true;
		CameraMove();
		// dash panel blink
		if(LPanel[0]>0)
		{
			// Counts 1 to 6 and then stops at 0. drawMain shows the panel on odd counts, so it
			// blinks three times.
			LPanel[0]++;
			if(LPanel[0]>6)
			{
				LPanel[0]=0;
			}
		}
    }
    
    // in-game drawing
    private void drawMain(Graphics g)
    {
        // Draw order matters: map, panel blink, coin, dash and smoke effects, goal back half,
        // player, goal front half, water, status bar and banners.
        mapDraw(g);

        // dash panel blink
		if ((LPanel[ 0 ] & 0x01) == 1) {
			// Tile to screen: column*16 - mapScrX, and row*16 - mapScrY + 16, the same 16-pixel
			// downward shift mapDraw uses.
			drawImage(g,IMG_FX,LPanel[1]*16-mapScrX,LPanel[2]*16-mapScrY+8+8,72,0,16, 16);
		}

        // 得点エフェクト
        for(int n = 0;n < 20;n++){
            // A coin effect slot is drawn only while its frame is 2 to 4. Reaching 4 frees it.
            if(coin_effect[n][2] > 1)
            {
		        int c = coin_effect[n][2];
				if(2 <= c && c <= 4)
				{
					// Frame 2 uses source x 32 and frame 3 uses x 40 in IMG_FX.
					c = (c - 2) * 8;
			        drawImage(g,IMG_FX,coin_effect[n][0]*16-mapScrX+4,coin_effect[n][1]*16-mapScrY+12+8,32+c,8,8,8);
				}
		        coin_effect[n][2]++;
                if(coin_effect[n][2] == 4)
                {
                    coin_effect[n][2] = 0;
                }
            }
	        if(dash_effect[n][2] > 0)
	        {
	            // Dash particles live for frames 1 to 10. They are drawn on frames 3 to 7, and
	            // frame 11 frees the slot.
	            int c = dash_effect[n][2];
				if(3 <= c && c <= 7)
				{
					// (c-3)/2*8 gives 0 for frames 3 and 4, 8 for frames 5 and 6 and 16 for frame
					// 7, added to source x 32.
					c = (c - 3)/2*8;
					drawImage(g,IMG_FX,dash_effect[n][0]-mapScrX-4,dash_effect[n][1]-mapScrY+4+8,32+c,0,8,8);
				}
	    		
		        dash_effect[n][2]++;
                if(dash_effect[n][2] == 11)
                {
                    dash_effect[n][2] = 0;
                }
            }
    	}

    	// smoke after the second jump
        if(smoke_effect[2] > 0)
        {
            // Frames 1 to 5 map to patterns 0, 1, 1, 2 and 2 through frame/2, clamped to 2.
            int c = smoke_effect[2]/2;
			if(c >= 0){
				if(c > 2){
					c = 2;
				}

				c = smoke_effect_pat[c];
				// Sizes come from the low nibbles; for example pattern 0x2011 gives w 16, h 16,
				// from source (16,0).
				int w = (((c >> 4) & 0x0f) + 1)*8;
				int h = ((c & 0x0f) + 1)*8;

	        	drawImage(g,IMG_FX,smoke_effect[0]-mapScrX-w/2-4,smoke_effect[1]-mapScrY-h/2+12+8,((c >> 12) & 0x0f)*8,((c >> 8) & 0x0f)*8,w,h);
			}

	        smoke_effect[2]++;
            if(smoke_effect[2] == 6)
            {
                smoke_effect[2] = 0;
            }
        }

        // goal (left half, behind the player)
        if((startPosX[1]*16)>(mapScrX-16)&&(startPosX[1]*16)<(mapScrX+128)&&(startPosY[1]*16)>(mapScrY-24)&&(startPosY[1]*16)<(mapScrY+160)){
            // The goal is drawn only when its tile is near the view. Its left column is drawn
            // before the player and its right column after, so the player appears between them.
            drawImage(g,IMG_FX,startPosX[1]*16-mapScrX,startPosY[1]*16-mapScrY+8,56,0,8,16);
            drawImage(g,IMG_FX,startPosX[1]*16-mapScrX,startPosY[1]*16-mapScrY+16+8,56,8,8,8);
        }
        // PLAYER
        drawKaeru(g, px, py+8, kaeru_type, 2);
        // goal (right half, in front of the player)
        if((startPosX[1]*16)>(mapScrX-16)&&(startPosX[1]*16)<(mapScrX+128)&&(startPosY[1]*16)>(mapScrY-24)&&(startPosY[1]*16)<(mapScrY+160)){
            drawImage(g,IMG_FX,startPosX[1]*16-mapScrX+8,startPosY[1]*16-mapScrY+8,64,0,8,16);
            drawImage(g,IMG_FX,startPosX[1]*16-mapScrX+8 ,startPosY[1]*16-mapScrY+16+8,64,8,8,8);
        }
        // water surface
        if(wave)
        {
            // Two 8-pixel wave cells beside the player at the surface height. (timer>>2)&1 moves
            // them down by 1 pixel every 4 frames.
            drawImage(g,IMG_FX,px-8,wave_posY-mapScrY+((timer>>2)&1)+8,8,8,8,8);
            drawImage(g,IMG_FX,px,wave_posY-mapScrY+((timer>>2)&1)+8,8,8,8,8);
        }

        // status bar
        drawImage(g,IMG_ROGO,0,0,0,0,240,37);

		// From here on, status-bar images go through the Image overload of drawImage, so
		// coordinates are unscaled and offX and offY are added by hand.
		drawImage(g,img[IMG_STAT],8+offX,5+offY,0,20,24,24);

        // lives
        drawImage(g,img[IMG_STAT],32+offX,8+offY,192,0,16,20);
        // Two digits from 16-pixel cells in IMG_STAT; zanki 3 uses source x 0 and 48.
        drawImage(g,img[IMG_STAT],32+16+offX,8+offY,16*(zanki/10),0,16,20);
        drawImage(g,img[IMG_STAT],32+32+offX,8+offY,16*(zanki%10),0,16,20);

        // coins
        drawImage(g,img[IMG_STAT],38+50+offX,6+offY,26,20,16,24);
        // Coins use the same digit cells; coin 57 uses source x 80 and 112.
        drawImage(g,img[IMG_STAT],38+50+16+offX,8+offY,16*(coin/10),0,16,20);
        drawImage(g,img[IMG_STAT],38+50+32+offX,8+offY,16*(coin%10),0,16,20);

        // time
        drawImage(g,img[IMG_STAT],144+offX,6+offY,43,20,26,24);

	// The index is the elapsed tenth of the stage time, as in timeCheck but without clamping. In
	// the ninth tenth (index 8) the first timer digit blinks every 500 ms.
	if (SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) == 8) {
		// SYNC_WAIT*timer is the elapsed milliseconds, so /500 & 1 alternates every half second.
		if (((SYNC_WAIT*timer/500) & 0x1) == 0) {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,100,20,12,24);
			// Hurry is shown in the first half of that tenth while not clearing. For example, with
			// map_time 60 a tenth is 6 s, and the banner and hurry track start between 48 and 51
			// seconds.
			if (SYNC_WAIT*timer/1000%(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) < kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10/2 && gameMode != GAME_MODE_CLEAR) {
	            // hurry_bgm starts the hurry track once per attempt. GameStart clears it.
	            if(!hurry_bgm) {
		            playSound(SND_BGM_HURRY);
	                hurry_bgm = true;
	            }
        		drawImage(g,hurryUp,42,40,Graphics.TOP|Graphics.LEFT);
    		}
		}
		else {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,124,20,12,24);
		}
	}
	else if (gameMode == GAME_MODE_TIME_UP) {
		drawImage(g,img[IMG_STAT],144+26+offX,6+offY,124,20,12,24);
	}
	else if (SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) == 9) {
		if (((SYNC_WAIT*timer/250) & 0x1) == 0) {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,112,20,12,24);
		}
		else {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,124,20,12,24);
		}
	}
	else if (SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) == 10) {
		if (((SYNC_WAIT*timer/250) & 0x1) == 0) {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,112,20,12,24);
		}
		else {
			drawImage(g,img[IMG_STAT],144+26+offX,6+offY,124,20,12,24);
		}
	}
	else {
		// timer_tbl holds five digit values per tenth, and each value v selects source x 100+6*v.
		drawImage(g,img[IMG_STAT],144+26+offX,6+offY,100+6*kaerutenshiData.timer_tbl[timeCheck()][0],20,12,24);
	}
		drawImage(g,img[IMG_STAT],144+26+12+offX,6+offY,100+6*kaerutenshiData.timer_tbl[timeCheck()][1],20,12,24);
		drawImage(g,img[IMG_STAT],144+26+24+offX,6+offY,100+6*kaerutenshiData.timer_tbl[timeCheck()][2],20,12,24);
		drawImage(g,img[IMG_STAT],144+26+36+offX,6+offY,100+6*kaerutenshiData.timer_tbl[timeCheck()][3],20,12,24);
		drawImage(g,img[IMG_STAT],144+26+48+offX,6+offY,100+6*kaerutenshiData.timer_tbl[timeCheck()][4],20,12,24);

        // スタート表示
        if(start_cnt < 15){

            // The start banner covers the 15-frame wait in GameMain.
            drawImage(g,start,23,25,Graphics.TOP|Graphics.LEFT);

            drawImage(g,stage,38,60,Graphics.TOP|Graphics.LEFT);
            drawStringII(g, kaerutenshiData.map_name[select_stage], 152, 123 , 16);
        }
        if(gameMode==GAME_MODE_TIME_UP){
        	drawImage(g,timeUp,23,50,Graphics.TOP|Graphics.LEFT);
        }

        if(gameMode==GAME_MODE_CLEAR){
        	drawImage(g,Goal,42,28,Graphics.TOP|Graphics.LEFT);
        }
        // gameover is set by DeathMove once the last life is lost and cleared when the player
        // confirms.
        if(gameover){
        	drawImage(g,gameover1,23,50,Graphics.TOP|Graphics.LEFT);
        }
    }

    // pause menu
    private void pause()
    {
    	setKeyState(0, 0);

		// With no prompt open, cur_pos picks among five entries: resume, options, help, back to
		// menu and exit.
		if(!linExit){
	    // 選択
	    if( keyTrig == KEY_FIRE || keyTrig == KEY_5 || keyTrig == KEY_A )
	    {
			preCur = cur_pos;

			// preCur is set so option and help can restore the cursor when they return here
			// through preStep.
			switch( cur_pos )
			{
		    // back to the game
			case 0:
			   cur_pos =  0;
			   GmodeSystem.setSoftkeyUse(cmdStop,cmdNull);
			   changeGameMode(GAME_MODE_FIELD);
			   playSound(SND_CANCEL);
			break;
			// options
			case 1:
			   cur_pos =  0;
			   GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
		           preStep = GAME_MODE_PAUSE;
			   changeGameMode(GAME_MODE_OPTION);
			break;
			// help
			case 2:
			   cur_pos =  0;
			   GmodeSystem.setSoftkeyUse(cmdNull,cmdBACK);
		           preStep = GAME_MODE_PAUSE;
			   changeGameMode(GAME_MODE_HELP);
			break;

			// メニュー
			case 3:
		    	// Entry 3 opens the back-to-menu prompt. drawExit picks its text from cur_pos 3.
		    	linExit=true;
	    		GmodeSoundPlayer.stopTrackSound(0,true);

				GmodeSystem.setSoftkeyUse(gNo,gYes);
			break;
			// exit
			case 4:
				// Entry 4 opens the exit prompt, which also shows imgLine.
				if(imgLine==null){
					  try {
							imgLine = Image.createImage("/logo/line.png");
						} catch (Exception e) {
							System.out.println(e.getMessage());
						}
				}
				linExit=true;
	    		GmodeSoundPlayer.stopTrackSound(0,true);

				GmodeSystem.setSoftkeyUse(gNo,gYes);
			break;
	    	}
	        playSound(SND_OK);
	    }

	    // カーソル上
	    if(keyTrig == KEY_UP||keyTrig==KEY_2)
	    {
	        // Up and down wrap around the five entries.
	        cur_pos--;
	        if(cur_pos < 0){
	        	cur_pos = 4;
	        }
	        playSound(SND_CURSOR);
	    }
	    // カーソル下
	    if(keyTrig == KEY_DOWN||keyTrig==KEY_8)
	    {
	        cur_pos++;
	        if(cur_pos > 4){
	        	cur_pos = 0;
	        }
	        playSound(SND_CURSOR);
	    }

	    // B resumes the game, like entry 0.
	    if(keyTrig == KEY_B)
	    {
	        cur_pos = 0;
			GmodeSystem.setSoftkeyUse(cmdStop,cmdNull);
            changeGameMode(GAME_MODE_FIELD);

            playSound(SND_CANCEL);
	    }
		}
		else {
		     // In the prompt, B confirms. For the menu entry it clears the movement flags and
		     // returns to the main menu on volume 1.
		     if(keyTrig == KEY_B)
			    { 
		    	if(cur_pos == 3 ){
		    		Dash = false;
		         	Jump = false;
		         	Down = false;
		         	Jump2 = false;
		         	SlopeJump = false;
		         	AfterDash = false;
		         	Death = false;
		 			gameStep = 0;
		 			cur_pos = 0;
		 			select_vol = 1;
		 			
		 		    loadRecord(select_vol+1);

		 			linExit=false;
		 			changeGameMode(GAME_MODE_MENU);
		 			GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
		    	}else{
		    		// For the exit entry it switches to MENU with exitLink set, so menu()'s
		    		// second-stage handling takes over on the next frame.
		    		try {
	    				imgExit2Wap = Image.createImage("/logo/exit2wap.png");
	    			} catch (Exception e) {
	    				System.out.println(e.getMessage());
	    			}
		    		 GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
		    		 changeGameMode(GAME_MODE_MENU);
                     exitLink=true;
		    	}
		    	}
		         else if(keyTrig == KEY_A){
		        	 // A closes the prompt and stays in the pause menu.
		        	 linExit=false;
		        	 exitLink=false;
		        	 GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);
		    	}
		}
    }

    // ポーズ
    private void drawPause(Graphics g)
    {
		menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,Smanu,95,5,0,0,50,27);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);
        // Entries come from totMenu rows in a different order from the main menu: source y 182,
        // 104, 52, 208 and 156.
        drawImage(g,totMenu,offX+79,offY+65,0,182,82,26);
        drawImage(g,totMenu,offX+79,offY+65+30,0,104,82,26);
        drawImage(g,totMenu,offX+79,offY+65+60,0,52,82,26);
        drawImage(g,totMenu,offX+79,offY+65+90,0,208,82,26);
        drawImage(g,totMenu,offX+79,offY+65+120,0,156,82,26);
		// Arrows follow the 30-pixel spacing of the pause entries.
		drawImage(g,sagittate,offX+120-42-9,offY+70+cur_pos*30,0,0,9,15);
		drawImage(g,sagittate,offX+120+42,offY+70+cur_pos*30,9,0,9,15);

		 if(linExit){
    		drawExit(g);
    	}
    }

    // stage clear
    private void GameClear()
    {
    	wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;

    	// The camera pans 4 pixels per frame toward goal x minus 52 and is clamped to the map. For
    	// example mapScrX 100 with target 140 reaches it after 10 frames.
    	yotei_x = startPosX[1]*16 - 52;
    	cameramove = 0;

        // The clear sound plays on the first frame only, because gameStep is incremented at the
        // end of each call.
        if(gameStep == 0){
            playSound(SND_CLEAR);
        }
    	if(yotei_x > mapScrX){
    		mapScrX += 4;
    		if(yotei_x < mapScrX){
        		mapScrX = yotei_x;
        	}
        	if((mapScrX + GAME_SCRN_W)> (mapWidth)){
        		mapScrX = (mapWidth)- GAME_SCRN_W;
        	}
        	cameramove = 4;
    	} else if(yotei_x < mapScrX){
    		mapScrX -= 4;
    		if(yotei_x > mapScrX){
        		mapScrX = yotei_x;
        	}
        	if(mapScrX < 0){
        		mapScrX = 0;
        	}
        	cameramove = -4;
    	}

        if(gameStep < 10){
            muki = 0;
            kaeru_ani++;
            if(kaeru_ani > 7)
            {
                kaeru_ani = 0;
            }
	    	// Subtracting cameramove keeps the walk at 10 pixels per frame in map space while the
	    	// view pans.
	    	px += (10-cameramove);
            // px + mapScrX is the player's map x. The walk ends 36 pixels past the goal tile's
            // left edge.
            if(px + mapScrX > (startPosX[1]*16) +36){
                gameStep = 10;
                getColor = 0;
                kaeru_ani = 0;
                muki = 1;
                dy = -3;
                dyd = 1;
            }
        }else if(gameStep == 10){
                getColor = 0;
                kaeru_ani = 0;
                muki = 1;
                dy = -3;
                dyd = 1;
        }else if(gameStep < 14){
	            Jump = true;
	            wing_t = 1;
        	py -= 4;
        }else{
        	// Step 60 records the result and leaves for RESULT. Steps 14 to 59 bob the player.
        	if(gameStep == 60)
        	{
            	if(playmode == 0){
            		// In playmode 0, only stages up to the eighth update kaeru_record and
            		// clear_stage_num, and only when the new count is higher.
            		if(select_stage+1 <= 8){
	            		if(kaeru_record[kaeru_type] < select_stage+1){
	                        kaeru_record[kaeru_type] = select_stage+1;
	            		}
	            		
	            		if(select_stage + 1 > clear_stage_num){
	                        clear_stage_num = select_stage + 1;
	            		}
            		}
            	}else{
                    // In the coin mode the stage record keeps the higher of the stored value and
                    // coin_num.
                    if(coin_record[select_stage] < coin_num)
                    {
                    	coin_record[select_stage] = coin_num;
                    	new_record = true;
                    }
                    
                    // unlock the next character when every stage has 80 coins or more
                    if(getKAERU == 1)
                    {
                        // Character 2 unlocks here when getKAERU is 1 and each of the STAGE_SUU
                        // stages has a coin record of at least 80. A record of -1 counts as below
                        // 80.
                        getKAERU=2;
                        for( int n = 0 ; n < STAGE_SUU ; n++)
                        {
                        	if(coin_record[n] < 80)
                        	{
                        		getKAERU=1;
                        		break;
                        	}
                        }
                        if(getKAERU ==2){
	                    	getColor = 2;
							k_color = 2;
		        			kaeru_type = 2;
		            		}
                    }
            	}
            	// The progress of the current volume is saved to record select_vol+1 before the
            	// result screen.
            	cong_off = 0;
            		saveRecord(select_vol+1);
                    GmodeSystem.setSoftkeyUse(cmdMS,cmdNull);
                    gSystem.clearKey();
                    changeGameMode(GAME_MODE_RESULT);
                    return;
        	}
            // Bobbing: dy steps by dyd and dyd flips once dy reaches 3 or -3, so starting at -3
            // the player rises 6 pixels and then sinks back.
            py += dy;
            dy += dyd;
            if(dy > 2 || dy < -2){
                dyd *= -1;
            }
        }
        gameStep++;
   }
    
    // リザルト
    private void result()
    {
    	// Confirming clears the movement flags. Playmode 0 goes on to the next stage or the
    	// all-clear screen, and the coin mode returns to character selection.
    	setKeyState(0, 0);
        if(keyTrig == KEY_FIRE || keyTrig == KEY_5 || keyTrig == KEY_A)
        {
        	Dash = false;
         	Jump = false;
         	Down = false;
         	Jump2 = false;
         	SlopeJump = false;
         	AfterDash = false;
         	Death = false;
      		new_record = false;
            if(playmode == 0){
    			select_stage++;
    			gameStep = 0;
            	GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
    			// After the last stage, unlocks are checked in order: from 0 character 1 is
    			// unlocked, and playing character 2 with getKAERU 2 unlocks character 3. Each
    			// unlock saves the volume record.
    			if(select_stage == STAGE_SUU){
    					px = -40;
	            		k_color = kaeru_type;
	            		if(getKAERU == 0)
	            		{
		            		getKAERU = 1;
		            		getColor = 1;
		            		k_color = 1;
		        			kaeru_type = 1;
		            		saveRecord(select_vol+1);
	            		}
	            		if(kaeru_type == 2&&getKAERU == 2)
	            		{
		            		getKAERU =3;
		            		getColor = 3;
	                		k_color = 3;
	                		kaeru_type = 3;
		            		saveRecord(select_vol+1);
	            		}
	            		cong_off = 0;
	                changeGameMode(GAME_MODE_ALLCLEAR);
	                GmodeSystem.setSoftkeyUse(cmdNull,cmdLINT);
	                // select_stage is stepped back so it stays below STAGE_SUU for later lookups.
	                select_stage--;
	                    playSound(SND_CONG);
    			}
    			else{
		            changeGameMode(GAME_MODE_START);
    			}
    		}
    		else{
    			// Returns to the character step of selection with the cursor on the character just
    			// played.
    			gameStep = 1;
            	cur_pos = kaeru_type;
            	GmodeSystem.setSoftkeyUse(cmdMS,cmdBACK);
                changeGameMode(GAME_MODE_SELECT);
                playSound(SND_BGM_MENU);
    		}
	        playSound(SND_OK);
        }
    	// The parade runs only while getKAERU is 2.
    	if(getKAERU==2){
    		kaeru_ani++;
            if(kaeru_ani > 7)
            {
                kaeru_ani = 0;
            }
	    	wing_c++;
            Wing = (wing_c >> wing_t) & 0x01;
            muki = 0;
            px += 4;
    		if(px > 168)
    		{
    			px = -40;
    		}
    	}
    }

    // result screen
    private void drawResult(Graphics g)
    {
    	menuBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,Srecord,94,5,0,0,52,27);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);

        // An unlock banner takes precedence over the new-record banner. Either one sets cong_off
        // to 10 and shifts the layout up.
        if (getColor!=0){
        	drawImage(g,get,39,70,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,Aone,60,70,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,new1,43,85,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,juese,56,85,Graphics.TOP|Graphics.LEFT);
        	cong_off = 10;
        } else if (new_record) {
        	drawImage(g,new1,43,80,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,recoad,56,80,Graphics.TOP|Graphics.LEFT);
        	cong_off = 10;
        }
        	// With cong_off 10 the stage label moves to y 20, the name to 70, the ring label to 45
        	// and the coin count to 120.
        	drawImage(g,stage,61,30-cong_off,Graphics.TOP|Graphics.LEFT);
			drawStringII(g,kaerutenshiData.map_name[select_stage],119,45*2-cong_off*2,16);
        	drawImage(g,Clear,39,30-cong_off,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,getRing,39,60-cong_off*3/2,Graphics.TOP|Graphics.LEFT);
			drawStringII(g,toIntString(coin_num)+"/100",119,150-cong_off*3,16);
        // Character 2 is shown only when this result set getColor to 2.
        if(getColor == 2){
            muki = 0;
            drawKaeru(g, 57 , 96, getColor, 0);
        }
    }

    // all stages cleared
    private void allClear()
    {
        // Confirming returns to the menu with the first character and volume 1 progress.
        setKeyState(0, 0);
        if(keyTrig == KEY_FIRE || keyTrig == KEY_5 ||  keyTrig == KEY_A)
        {
            gameStep = 0;
            cur_pos =  0;

            k_color =  0;
            kaeru_type = 0;
            cur_pos =  0;
            select_vol = 1;

		    loadRecord(select_vol+1);

            gSystem.setSoftkeyL(cmdNull);
            changeGameMode(GAME_MODE_MENU);
            GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
            playSound(SND_OK);
        }

        kaeru_ani++;
        if(kaeru_ani > 7)
        {
            kaeru_ani = 0;
        }

		wing_c++;
		Wing = (wing_c >> wing_t) & 0x01;
		muki = 0;
        px += 4;
        if(px > 128 + 40)
        {
            px = -40;
        }
    }

    // all clear screen
    private void drawAllClear(Graphics g)
    {
    	allClearBG(g);
		drawImage(g,IMG_ROGO,0,0,0,0,240,37);
		drawImage(g,Sclear,94,5,0,0,52,26);
		drawImage(g,img[IMG_STAT],50+offX,6+offY,26,20,16,24);
		drawImage(g,img[IMG_STAT],174+offX,6+offY,26,20,16,24);
		if (getColor!=0){
        	drawImage(g,get,39,55,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,Aone,60,55,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,new1,43,70,Graphics.TOP|Graphics.LEFT);
        	drawImage(g,juese,56,70,Graphics.TOP|Graphics.LEFT);
        	cong_off = 10;
		}
       drawImage(g,goodJob,32,40-cong_off,Graphics.TOP|Graphics.LEFT);
                muki = 0;
                drawKaeru(g, px,128,k_color,0);
    }

    // About
    private void about()
    {
    	setKeyState(0, 0);
        // From the network prompt (cur_pos 1), A starts Jump2WapThread and stops the sound. On the
        // plain about text (cur_pos 0), A does nothing.
        if(keyTrig == KEY_A && cur_pos != 0)
        {
        	linExit=true;
        	new Jump2WapThread(kaerutenshi,true).start();
	        GmodeSoundPlayer.stopTrackSound(0,true);
	        gmodeSound=null;
        }else if(keyTrig == KEY_B)
        {
    		// B returns to the menu entry that opened this screen: 3 for the network prompt, 5 for
    		// the about text.
    		if(cur_pos == 1){
    			cur_pos = 3;
    		}else{
    			cur_pos = 5;
    		}
            select_vol = 1;

		    loadRecord(select_vol+1);
		    GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
            changeGameMode(GAME_MODE_MENU);
        }
    }

    // about screen or network confirmation
    private void drawAbout(Graphics g)
    {
    	if(cur_pos == 0){
    		menuBG(g);
    	    g.setFont(sysFontS );
    		g.setColor( 0xffffff );
    		int x = 12;
    		int y = 2;
    		// Lines are stacked at the font height minus 2 pixels, starting at (12, 2) in
    		// unshifted coordinates.
    		for ( int i = 0; i < about.length; i++ ) {
    			g.drawString( about[i],x,y,Graphics.LEFT | Graphics.TOP );
    			y += g.getFont().getHeight()-2;
    		}
    	}else{
		            g.setColor(0x0);
		            g.fillRect(0,0,240,320);
			        g.setColor(0xffffff);
		            g.drawString("是否退出游戏联网？",120,160,Graphics.HCENTER|Graphics.BOTTOM);
		            g.drawImage(imgLine,120,295,Graphics.HCENTER|Graphics.BOTTOM);
    	}
    }
    /**
     * Text lines for the about screen. Empty strings leave blank lines.
     */
    private String[]about={"游戏名称：","《勇闯恶魔岛》","",
    		                "开发商：","示例游戏","工作室","","",
    		                "客服电话：","000-00000000","",
    		                "客服邮箱：","service@studio.example","",""};
    /**
     * Font for the about text, created when the class initialises.
     */
    static final Font sysFontS = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Saved copy of dx for NormalMove.
     */
    private static int back_dx;
    /**
     * Offset of the extra sprite cell that DeathMove moves up: death_y grows 3 pixels per frame.
     */
    private static int death_x;
    private static int death_y;
    /**
     * Horizontal swing of death_x. It flips once death_x leaves -4..4, so death_x swings between
     * -5 and 5.
     */
    private static int death_dx = 1;
    /**
     * Shows the game-over banner in drawMain while DeathMove waits for confirmation.
     */
    private static boolean gameover = false;
    // half width of the player's hit box
    private static int xhw = 4;
    
    // タイムアップ
    private void TimeUp()
    {
    	// Holds the time-up banner for 50 frames, then takes a life or, with none left, returns to
    	// the menu on volume 1.
    	setKeyState(0, 0);

		// On the first frame the death sound plays and the left soft key is cleared.
		if (gameStep == 0){
            playSound(SND_DEATH);
	        // ソフトキー
            gSystem.setSoftkeyL(cmdNull);
    	}

        gameStep++;

        if(gameStep > 50){
        	Dash = false;
        	Jump = false;
        	Down = false;
        	Jump2 = false;
        	SlopeJump = false;
        	AfterDash = false;
        	Death = false;
        	// zanki 0 means no life is left.
        	if(zanki-1 < 0){
				gameStep = 0;
				cur_pos = 0;
				select_vol = 1;

			    loadRecord(select_vol+1);

				gSystem.setSoftkeyL(cmdNull);
				changeGameMode(GAME_MODE_MENU);
				GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
        	}else{
        		zanki--;

                // In the coin mode the life counter's coins are also dropped.
                if(playmode != 0)
                {
                	coin = 0;
                }

        		// Step 11 restarts the stage without reloading the map file, and step 12 restores
        		// the coins.
        		gameStep = 11;
                
                gSystem.setSoftkeyL(cmdNull);
            	changeGameMode(GAME_MODE_START);
        	}
    	}
    }

    // draws the frog; pat 1: still, pat 2: in game, otherwise walking
    private void drawKaeru(Graphics g, int x, int y, int color, int pat)
    {
        // The sprite image is IMG_KAERU plus the colour, and 4 more when facing left.
        int sprt = IMG_KAERU + color;

        // The sprite sheet index is IMG_KAERU + color, plus 4 when facing left.
        switch(pat)
        {
        // pat 1 faces by muki, resets kaeru_ani and falls through to the walking frames, so it
        // shows frame 0.
        case 1:
    		if(muki == 1)
    		{
    			sprt += 4;
    		}
    		kaeru_ani = 0;
    		break;
    	// pat 2 is the in-game pose. Apart from standing, it draws and returns without using the
    	// walking frames.
    	case 2:
			if (Death) {
				// From DeathMove step 10 onward, an extra cell is drawn offset by death_x and
				// raised by death_y.
				if (gameStep > 9) {
					drawImage(g, sprt, x + death_x - 6, y - death_y - 8, 103, 8, 16, 22);
				}
    			if(muki == 1)
    			{
    				sprt += 4;
    			}
    			// The dead body uses a 23x14 cell at (83,29).
    			drawImage(g, sprt, x - 10, y +6,  83, 29, 23,14);
    		} else {
				if (muki == 1) {
					sprt += 4;
				}
				// A dash not launched from a slope uses the 16x19 dash cell.
				if (Dash && !SlopeJump) {
					drawImage(g, sprt, x - 6 + 6 * muki- 3, y-5,
							64, 3, 16, 19);
				} else {
					if (!Jump && !SlopeJump) {
						// standing: use the walking frames below
						break;
					}
					// Falling uses cell (85,1) and rising uses (64,1). Both are shifted by 6
					// pixels when facing left.
					if (Down)
						drawImage(g, sprt, x - 10,  y - 4, 85, 1, 17, 19);
					else
						drawImage(g, sprt, x - 6 + 6 * muki- 3, y - 5, 64, 1, 16, 21);
				}
			}
    		return;
        }

        // kaeru_ani values 0, 1, 4 and 5 show the first frame, 2 and 3 the second, and 6 and 7 the
        // third.
        switch(kaeru_ani)
        {
    	case 0:
    	case 1:
    	case 4:
    	case 5:
            drawImage(g,sprt,x - 5,y-1,       0, 3, 16, 20);
            break;
        case 2:
        case 3:
            drawImage(g,sprt,x - 6,y-1,  19, 3, 16, 20);
            break;
    	case 6:
    	case 7:
            drawImage(g,sprt,x - 6,y-1,42, 3, 17, 20);
            break;
        }
    }

    // checks the panels the player touches
    private void SearchPanel()
    {
    	// wave is cleared on each call, so water applies only while a probe is on a water tile.
    	wave = false;

    	// Probe 0 is the midpoint of the previous and current positions, probe 1 the current
    	// position, both at body centre height (y+8).
    	for(int h=0;h<2;h++)
    	{
    		int i,j;

    		if(h==0)
    		{
    			// midpoint between the previous and the current position
    			i=((backX>>8)+(posX>>8))>>1>>4;
    			// Example: backX 100 and posX 116 give column (216/2)>>4 = 6, while probe 1 gives
    			// 116>>4 = 7.
    			j=((backY>>8)+8+(posY>>8)+8)>>1>>4;
    		}
    		else
    		{
    			i=((posX>>8))>>4;
    			j=((posY>>8)+8)>>4;
    		}

			int m=mapLenX*j+i;
			idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
			switch( idx )
			{
			// Tile 3 is a coin. Clearing its nibble leaves the other tile in the byte unchanged;
			// an even index keeps the low nibble with & 0xf.
			case 3:
		            	// ここでコインを消す
						if((m&1)==0)
						{
							mapData[m/2]&=0xf;
						}
						else
						{
							mapData[m/2]&=0xf0;
						}
		        	// If all 20 effect slots are busy, the coin is still counted but no effect is
		        	// shown.
		        	for(int l = 0; l < 20; l++)
		        	{
		        		if(coin_effect[l][2] == 0)
		        		{
		        			coin_effect[l][0] = i;
		        			coin_effect[l][1] = j;
		        			coin_effect[l][2] = 1;
		        			break;
		        		}
		        	}
				coin ++;
				coin_num++;
				gSystem.devVibrate(100);
	          	playSound(SND_GET);
	            // Every 100 coins gives one life, capped at 9, and restarts the counter.
	            if(coin == 100)
	            {
	            	if(zanki < 9){
	            		zanki ++;
	            	}
	            	coin = 0;
		            playSound(SND_1UP);
	            }
			break;

			// horizontal dash panel
			case 4:
	    		// Tile 4 starts a horizontal dash unless it is the panel that started the current
	    		// one.
	    		if(dash_num_x != i || dash_num_y != j)
	    		{
		    		Dash       = true;
		    		Jump       = false;
		    		Down       = false;
		    		Jump2      = true;
		    		SlopeJump  = false;
		    		AfterDash  = true;

		    		dash = 0;
		    		// 12 frames at 8 pixels per frame in the facing direction, rising 3 per frame.
		    		// Jump2 allows a second jump in the drift afterwards.
		    		dash_limit = 12;
		    		wing_t = 0;

		    		if(muki !=0)
		    		{
		    			dash_X = -8;
		    		}
		    		else
		    		{
		    			dash_X =  8;
		    		}
		    		dash_Y = -3;
		    		dash_num_y = j;
		    		dash_num_x = i;

		    		LPanel[0]=1;
		    		LPanel[1]=i;
		    		LPanel[2]=j;
		    		// The player is snapped onto the panel: x at the tile centre, y at its top.
		    		// For example column 5, row 3 gives 88 and 48 pixels.
		    		posX=(i<<4)+8;
		    		posX<<=8;
		    		posY=j<<4;
		    		posY<<=8;
		    		VibTime = 3;
			    	playSound(SND_DASH);
		    		// Returning skips the second probe and the goal test for this call.
		    		return;
	    		}
			break;

			// vertical dash panel
			case 5:
	    		if(dash_num_x != i || dash_num_y != j)
	    		{
	    			Dash       = true;
	    			Jump       = false;
	    			Down       = false;
	    			Jump2      = false;
	    			SlopeJump  = false;
	    			AfterDash  = false;

	    			dash = 0;
	    			// Tile 5 launches straight up at 8 pixels per frame for 5 frames, then
	    			// DashMove ends it with a normal jump.
	    			dash_limit = 5;
	    			wing_t = 0;

	    			dash_X =  0;
	    			dash_Y = -8;
	    			dash_num_y = j;
	    			dash_num_x = i;

	    			LPanel[0]=1;
	    			LPanel[1]=i;
	    			LPanel[2]=j;
	    			posX=(i<<4)+8;
		    		posX<<=8;
		    		posY=j<<4;
		    		posY<<=8;
	    			VibTime = 3;
	    	    	playSound(SND_DASH);
	    			return;
	    		}
			break;

			// water
			case 15:
				// Tile 15 halves the walk speed and shows the wave cells.
				wave=true;
				wave_posY = j*16+12;
			break;
			}

    		// ゴール
    		if(startPosX[1]==i&&startPosY[1]==j)
    		{
    			// Reaching the goal tile snaps the player onto it, stops dashes and jumps, and
    			// starts GameClear from step 0.
    			posX=(i<<4)+8;
    			posX<<=8;
    			posY=j<<4;
    			posY<<=8;
    			dy = 9;
    			dash_num_x = -1;
    			dash_num_y = -1;
    			LPanel[0]=0;
    			wing_t = 2;

    			Dash = false;
    			Jump = false;
    			Down = false;
    			SlopeJump = false;
    			AfterDash = false;
    			gameStep = 0;

    			muki = 0;

    			VibTime = 5;

    			GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
    			changeGameMode(GAME_MODE_CLEAR);
    		}
    	}
    }

    // jump and fall
    private void JumpMove()
    {
		// Falling: the tile at the feet after this frame's move decides whether the player lands.
		if(dy > 0){
	        Down = true;

	    	int m=mapLenX*(((posY>>8)+dy+15)>>4)+(((posX>>8)>>4));
			idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

			switch( idx )
			{
	    	case 6:
	    	case 7:
	    	case 14:
	    		// landed on a block
	    		posY=(((posY>>8)+dy)-(((posY>>8)+dy)&0xf))<<8;
	    		dy = 9;
	            wing_t = 2;

	            Jump = false;
	    		Down = false;
	    		AfterDash = false;
                CameraView = true;
	    		return;
	    	// On tile 12 the surface row inside the tile equals cx. If the feet would be below it,
	    	// the player lands on the surface.
	    	case 12:
	        	cx = (posX >> 8) &0xf;
	        	cy = ((posY >> 8) + dy + 15) &0xf;
	    		if(cx < cy)
	    		{
	    			// Example: cx 4 and cy 10 put the player 6 pixels above y+dy.
	    			posY=((posY>>8)+dy-(cy-cx))<<8;
	    			dy = 9;
	    			wing_t = 2;

	    			Jump = false;
	    			AfterDash = false;
	                CameraView = true;
	    			return;
	    		}
	    		break;

	    	// On tile 13 the surface row is 15-cx, so the surface rises to the right.
	    	case 13:
	        	cx = (posX >> 8) &0xf;
	        	cy = ((posY >> 8) + dy + 15) &0xf;
	    		if((cx + cy) > 15)
	    		{
	    			posY=((posY>>8)+dy-(cy-(15-cx)))<<8;
	    			dy = 9;
	    			wing_t = 2;

	    			Jump = false;
	    			Down = false;
	    			AfterDash = false;
	                CameraView = true;
	    			return;
	    		}
	    		break;
	    	}
	    	// Free fall: the speed grows by 1 per frame up to JUMP.
	    	posY = ((posY>>8)+dy)<<8;
			my=dy;
			if(dy < JUMP){
	     	dy++;
	    	}
		}
	    else if(dy == 0)
	    {
	    	// At the top of a jump dy is 0: nothing moves this frame and falling starts next
	    	// frame.
	    	my=dy;
	    	dy++;
	    }
		else{
	    	// Rising: getAtari checks the tiles between the head and head+dy.
	    	hit_c = getAtari(posX >> 8,0,posY >> 8,dy);
	    	
	    	if((hit_c & HIT_WALLX)==0){		
	    		posY = ((posY>>8)+dy)<<8;
	    	 	my=dy;
	    	    dy++;
	    	}else{
	    		// hit the ceiling
                posY = ((hit_c << 8) >> 24) << 4;
                
	        	// The y bits of hit_c give the blocking row, and the player is placed just below
	        	// it; for example row 5 gives 96 pixels.
	        	posY += 16;
	        	posY <<= 8;
	        	
	        	// The speed is reversed and increased by 1; for example dy -5 becomes 6, so the
	        	// player falls at once.
	        	dy = (dy - 1) * -1;
	        	
	        	// If the ground is also directly below, the jump ends here.
	        	if((getAtari( posX >> 8, 0 , posY >> 8,0)&HIT_WALLX)!=0)
	        	{
	        		dy = 9;
	                wing_t = 2;

	                Jump = false;
	        		Down = false;
	        		AfterDash = false;
	            }
            }
		}
    }

    // Dash
    private void DashMove()
    {
        // The vertical part moves first, with a ceiling check like JumpMove's.
        if(dash_Y < 0)
        {
	    	hit_c = getAtari(posX >> 8,0,posY >> 8,dash_Y);
	    	if( (hit_c & HIT_WALLX) != 0 )
	    	{
	    		// hit the ceiling
                posY = ((hit_c << 8) >> 24) << 4;
	            
	            posY += 16;
	            posY <<= 8;
				// Hitting a ceiling ends the dash and leaves a fall speed of 8.
				dy = 8;

				dash_num_x = 0;
				dash_num_y = 0;
				Dash = false;
				if(!SlopeJump){
					VibTime = 3;
					playSound(SND_CRASH);
				}
	            SlopeJump = false;
				// With ground also directly below, the dash ends as a landing.
				if((getAtari(posX>>8,0,posY>>8,0)&HIT_WALLX)!=0)
	        	{
	        		dy = 9;

	        		dash_num_x = -1;
	        		dash_num_y = -1;
	                wing_t = 2;
	                
					Jump       = false;
	        		Down       = false;
	        		AfterDash  = false;
	            }
				return;
			}
else{
	        posY=(((posY>>8)+dash_Y))<<8;
	        my=dash_Y;
}	    	
    	}
        
        // steer during a vertical dash
		if(!AfterDash){
			// During a non-drifting dash, such as the vertical panel, left or right steers: dash_X
			// becomes Jump_X/2 plus or minus CAMERA_MOVE/2.
			if( (keyStat & KEYB_RIGHT) != 0 || (keyStat & KEYB_6) != 0 )
		    {
				dash_X = Jump_X/2+CAMERA_MOVE/2;
		    }
		    else if( (keyStat & KEYB_LEFT) != 0 || (keyStat & KEYB_4) != 0 )
		    {
				dash_X = Jump_X/2-CAMERA_MOVE/2;
		    }
		}

		if(dash_X < 0){
	        // Moving left: on a wall hit the player is placed just right of the blocking column.
	        hit_c = getAtari(posX >> 8,dash_X,posY >> 8,0);
        
	        if((hit_c & HIT_WALLX)==0){
	        	muki = 1;
	            posX = (((posX>>8)+dash_X))<<8;
	            mx=dash_X;
	        }else{
                // Shifts bind looser than +, so this is ((col+1)*16 + 1 + xhw) << 8; for example
                // column 3 gives 69 pixels.
                posX = (((hit_c >> 24) + 1) << 4) + 1 + xhw << 8;

                int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
				// Away from a slope, the dash bounces back at the same speed. At the foot of a
				// slope it turns into a steep launch instead.
				if(idx!=12&&idx!=13)
				{
					// bounce off the wall
	            	muki = 0;

               		posX = (((hit_c >> 24) + 1) << 4) + 1 + xhw << 8;
               		dash_X = -dash_X;
					if(!SlopeJump){
		               	VibTime = 3;
		    	   		playSound(SND_CRASH);
			    	}
				}
				else
				{
					// on a slope: jump up
					posX = (((hit_c >> 24) + 1) << 4) + 1 + xhw << 8;
					Dash       = true;
					Jump       = false;
					Down       = false;
					Jump2      = false;
					SlopeJump  = true;
					AfterDash  = false;

				    // dash 9 shortens the rest of the dash: with dash_limit 5 it ends this frame
				    // with dy -16, and with 12 it lasts 3 more frames.
				    dash = 9;
				    dash_Y = -16;
				    dash_X = -2;
           	   		VibTime = 3;
		    	   	playSound(SND_CRASH);
				}
	        }
	    }
	    else if(dash_X > 0){
	        hit_c = getAtari(posX >> 8,dash_X,posY >> 8,0);
        
	        if((hit_c & HIT_WALLX)==0)
	        {
	        	muki = 0;
	            posX = (((posX>>8)+dash_X))<<8;
	            mx=dash_X;
	        }else{
                // Moving right: the player is placed left of the blocking column; for example
                // column 5 gives 80-6 = 74 pixels.
                posX = (hit_c >> 24 << 4) - 2 - xhw << 8;

                int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
				if(idx!=12&&idx!=13)
				{
					// bounce off the wall
	            	muki = 1;

               		posX = (hit_c >> 24 << 4) - 2 - xhw << 8;
               		dash_X = -dash_X;
					if(!SlopeJump){
		               	VibTime = 3;
		               	playSound(SND_CRASH);
			    	}
				}
				else
				{
					// on a slope: jump up
					posX = (hit_c >> 24 << 4) - 2 - xhw << 8;
					Dash       = true;
					Jump       = false;
					Down       = false;
					Jump2      = false;
					SlopeJump  = true;
					AfterDash  = false;

				    dash = 9;
				    dash_Y = -16;
				    dash_X = 2;
           	   		VibTime = 3;
		    	   	playSound(SND_CRASH);
				}
	        }
	    }

		// When the dash runs out, a drifting dash leaves dy -3 and lets AfterDashMove continue.
		// Otherwise a jump starts at -16 after a slope launch or -8 after a panel.
		dash++;
	    if(dash > dash_limit)
	    {
            dash_num_x = -1;
            dash_num_y = -1;
	    	Dash = false;
	    	if(AfterDash)
	    	{
	    		dy = -3;
	    	}
	    	else
	    	{
	            Jump = true;
	    	    if(SlopeJump){
	    	        dy = -16;
	    	    } else{
	    	    	dy = -JUMP;
	    	    }
	    	}
			SlopeJump = false;
	    	return;
	    }

		// The condition is !(AfterDash && SlopeJump), so slope dashes from the ground leave no
		// particles.
		if((AfterDash && !SlopeJump) || !AfterDash)
        {
	    	for(int n = 0;n < 20;n++)
	    	{
	    		if(dash_effect[n][2] == 0)
	    		{
                    // nextInt()%5 ranges from -4 to 4, scattering particles around the player.
                    dash_effect[n][0] = (posX >> 8) + (rand.nextInt()%5);
                    dash_effect[n][1] = (posY >> 8) + (rand.nextInt()%5);
	    			dash_effect[n][2] = 1;
	    			break;
	    		}
	    	}
    	}
    }

    // movement after a horizontal dash
    private void AfterDashMove()
    {
    	// The drift always asks the camera to recentre.
    	CameraView = true;

    	int ds = 0;

    	// A second jump is possible only while Jump2 is set, and using it clears Jump2, so it
    	// happens once per horizontal panel dash.
    	if( ((keyStat & KEYB_UP) != 0 || (keyStat & KEYB_2) != 0) && Jump2 )
    	{
    		// second jump
			dy = -JUMP;
			AfterDash = false;

			Jump       = true;
			Jump2      = false;

            smoke_effect[0] = posX >> 8;
            smoke_effect[1] = posY >> 8;
			smoke_effect[2] = 1;
			VibTime = 3;
	    	playSound(SND_JUMP);
		}
    	else
    	{
    	    // Left or right adds a 2-pixel steer on top of the decaying dash speed.
    	    if( (keyStat & KEYB_RIGHT) != 0 || (keyStat & KEYB_6) != 0 )
    	    {
    	    	ds = 2;
				muki = 0;
    	    }
    	    else if( (keyStat & KEYB_LEFT) != 0 || (keyStat & KEYB_4) != 0 )
    	    {
    	    	ds = -2;
				muki =1;
    	    }

			// dash_X loses 1 per frame toward 0; for example dash_X 8 with right held moves 9,
			// then 8, then 7 pixels.
			if(dash_X < 0){
		        dash_X += 1;
				hit_c = getAtari(posX>>8,dash_X + ds,posY>>8,0);
				if((hit_c&HIT_WALLX)==0){
				    posX = ((posX>>8)+dash_X+ds)<<8;
				    mx=dash_X;
				}else{
					// A wall ends the drift and places the player against the wall.
					posX = (((hit_c >> 24) + 1) << 4) + 1 + xhw << 8;
					AfterDash = false;
				}
			}
			else if(dash_X > 0){
		        dash_X -= 1;
				hit_c = getAtari(posX >> 8,dash_X + ds,posY >> 8,0);
				if((hit_c & HIT_WALLX)==0){
				    posX = ((posX>>8)+dash_X+ds)<<8;
				    mx=dash_X;
				}else{
					posX = (hit_c >> 24 << 4) - 1 - xhw << 8;
					AfterDash = false;
				}
			}else{
				// Once dash_X is 0, only the steer moves the player, until a wall clears
				// AfterDash.
				hit_c = getAtari(posX>>8,dash_X + ds,posY>>8,0);
				if((hit_c&HIT_WALLX)==0){
				    posX = ((posX>>8)+dash_X+ds)<<8;
				    mx=dash_X;
				}else{
            	    if(ds > 0)
            	    {
            	        posX = (hit_c >> 24 << 4) + 1 + xhw << 8;
            	    }
            	    if(ds  < 0)
            	    {
                	    posX = (hit_c >> 24 << 4) - 1 - xhw << 8;
            	    }
           	    
					AfterDash = false;
				}
			}
    	}
    }

    // Normal
    private void NormalMove()
    {
    	back_dx=dx;
    	
    	if(kaeru_type == 1||kaeru_type == 3)
    	{
    	dx=6;
    	}
    	else
    	{
    		dx=4;
    	}
    	
    	// Water halves the speed with integer division: 6 becomes 3 and 4 becomes 2.
    	if(wave)dx/=2;

		if( (keyStat & KEYB_RIGHT) != 0 || (keyStat & KEYB_6) != 0 )
	    {
			// right
			if(!Jump && !AfterDash)
    		{
            // On the ground, a slope tile under the feet is handled first, and its cases return
            // before the flat-ground code.
            int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
			idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

            switch( idx )
            {
            // Going right on tile 12 moves down diagonally dx pixels each way unless the tile at
            // the new feet is solid.
            case 12:	// slope going down
               m=mapLenX*(((posY>>8)+dx+15)>>4)+(((posX>>8)+dx)>>4);
			   idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
               
				   if(idx!=6&&idx!=7&&idx!=14)
				   {
                       muki = 0;
   	           	       posX = ((posX>>8)+dx)<<8;
		               mx=dx;

			           posY = ((posY>>8)+dx)<<8;
				   }
				   else
				   {   
					   // If that tile is solid, the row at the new y without the 15-pixel foot
					   // offset is tested, and the player is snapped onto the top of its tile.
					   m=mapLenX*(((posY>>8)+dx)>>4)+(((posX>>8)+dx)>>4);
					   idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

					   if(idx!=6&&idx!=7&&idx!=14)
					   {
	                       muki = 0;
	   	           	       posX = ((posX>>8)+dx)<<8;
			               mx=dx;

				           posY = (((posY>>8)+dx)-(((posY>>8)+dx)&0xf))<<8;
					   }
				   }
				   return;

            // Going right on tile 13 moves up diagonally, unless the tile ahead at the raised feet
            // is solid; in that case the player does not move.
            case 13:	// slope going up
            	m=mapLenX*(((posY>>8)-dx+15)>>4)+(((posX>>8)+dx)>>4);
			    idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
                
                   if(idx!=6&&idx!=7&&idx!=14)
                   {
                       muki = 0;
   	           	       posX = ((posX>>8)+dx)<<8;
		               mx=dx;

			           posY = ((posY>>8)-dx)<<8;
				   }
				   return;
            }
        	}

    		// Flat movement: getAtari checks the column ahead for both body rows.
    		hit_c = getAtari(posX >> 8,dx,posY >> 8,0);

    		if((hit_c & HIT_WALLX)==0){
    			muki = 0;
    			posX = ((posX>>8)+dx)<<8;
    			mx=dx;

    		}else{
    			// On the ground, and inside the map, the tile above the body in the blocked column
    			// decides whether the player can step up. When jumping, or past the map edge, idx
    			// 20 forces the wall case.
    			if(! Jump && mapLenX -1 >= ((posX >> 8) + xhw +dx)>> 4)
    			{
	    	    	// Step*8 lowers the test row during a step-up already in progress.
	    	    	int m=mapLenX*(((posY>>8)-16+Step*8)>>4)+(((posX>>8)+xhw+dx)>>4);
					idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
    			}
	            else idx=20;

				switch( idx )
    	        {
    	    	case 0:    // free above: step up
    	        case 1:
                case 2:
                case 3:
    	    	case 4:
    	        case 5:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
        		    		muki = 0;
    			            // A passable tile above lifts the player 8 pixels, and Step starts the
    			            // short step-up phase.
    			            posY = ((posY>>8)-8)<<8;
    	    			    if(Step == 0){
									Step = 1;
						    }
		    	    		break;

    	    	    default:
                	    	muki = 0;

		                	// Otherwise the player stands against the wall; for example column 7
		                	// gives 112-5 = 107 pixels.
		                	posX = (((hit_c >> 24) << 4) - 1 - xhw) << 8;
                    		break;
    	        }
	    	}
    	}
    	else if( (keyStat & KEYB_LEFT) != 0 || (keyStat & KEYB_4) != 0 )
	    {
			// left
			if(!Jump && !AfterDash){
            	int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

        	    switch( idx )
            	{
            	case 12:	// slope going up
            		m=mapLenX*(((posY>>8)-dx+15)>>4)+(((posX>>8)-dx)>>4);
					idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
                
		                   if(idx!=6&&idx!=7&&idx!=14)
		                   {
		                       muki = 1;
		   	           	       posX = ((posX>>8)-dx)<<8;
				               mx=-dx;

					           posY = ((posY>>8)-dx)<<8;
						   }
						   return;
        	    case 13:	// slope going down
                	m=mapLenX*(((posY>>8)+dx+15)>>4)+(((posX>>8)-dx)>>4);
					idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
                
		                   if(idx!=6&&idx!=7&&idx!=14)
		                   {
		                       muki = 1;
		   	           	       posX = ((posX>>8)-dx)<<8;
				               mx=-dx;

					           posY = ((posY>>8)+dx)<<8;
						   }
						   else
						   {
							   	m=mapLenX*(((posY>>8)+dx)>>4)+(((posX>>8)-dx)>>4);
								idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
								if(idx!=6&&idx!=7&&idx!=14)
								{
			                        muki = 1;
			   	           	       posX = ((posX>>8)-dx)<<8;
					               mx=-dx;

						           posY = (((posY>>8)+dx)-(((posY>>8)+dx)&0xf))<<8;
				       			}
		        		}
			           return;
				}
	       	}

        	hit_c = getAtari(posX >> 8,-dx,posY >> 8,0);
    	    if((hit_c & HIT_WALLX)==0)
        	{
            	muki = 1;
            	posX = ((posX>>8)-dx)<<8;
            	mx=-dx;

            }else{
            	// Moving left, the step-up test needs the target column to be above 0.
            	if(! Jump && ((posX >> 8) -dx-xhw)>> 4 > 0)
            	{
		        	int m=mapLenX*(((posY>>8)-16+Step*8)>>4)+(((posX>>8)-dx-xhw)>>4);
				    idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
            	}
                else idx=20;

                switch( idx )
            	{
            	case 0:    // free above: step up
            	case 1:
                case 2:
                case 3:
            	case 4:
                case 5:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
        	    		muki = 1;
        			    posY = ((posY>>8)-8)<<8;
	    			    if(Step == 0){
									Step = 1;
						    }
        		    	break;

            	    default:
                        	muki = 1;

                	    // Placed right of the blocking column; for example column 3 gives 69
                	    // pixels.
                	    posX = ((((hit_c >> 24) + 1) << 4) + 1 + xhw) << 8;
                	    break;
            	}
	    	}
    	}
    	else
    	{
    		// Standing still shows the first walking frame.
    		kaeru_ani = 0;
    	}
    	dx = back_dx;
	}

    // Death
    private void DeathMove()
    {
    	// The dying sequence: 10 frames frozen, then the sound. The extra sprite cell then rises 3
    	// pixels per frame while swaying, until it is 100 pixels above the top of the view.
    	if(gameStep == 1)
    	{
    		GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
    	}

		if(gameStep < 10){
	    	gameStep++;
	    	return;
	    }else if(gameStep == 10){
		        playSound(SND_DEATH);
	                gameStep++;
	    }

		if(gameStep < 12){
           	death_x += death_dx;
           	death_y += 3;
		}

		if(death_x < -4 || death_x > 4){
        	death_dx *= -1;
	    }
		
		// py - death_y < -100 means the cell has risen out of view; for example py 100 needs
		// death_y above 200, about 67 frames.
		if(py - death_y < -100){
            // Without lives, the game-over banner stays until FIRE or 5, then the menu opens on
            // volume 1.
            if(zanki-1 < 0){
                gameover = true;
                if(keyTrig == KEY_FIRE || keyTrig == KEY_5 )
                {
                	gameover = false;
	                gameStep = 0;
	            	GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
	
	            	Dash = false;
	            	Jump = false;
	            	Down = false;
	            	Jump2 = false;
	            	SlopeJump = false;
	            	AfterDash = false;
	            	Death = false;
	    			cur_pos = 0;
	    			select_vol = 1;
	
	    		    loadRecord(select_vol+1);
	
	                changeGameMode(GAME_MODE_MENU);
	                GmodeSystem.setSoftkeyUse(cmdMS,cmdE);
                }
            } else {
                // With a life left, it is used: the coin counter is cleared and the stage restarts
                // at GameStart step 11, which restores the map.
                zanki--;
                
                coin = 0;
	            	gameStep = 11;
	            if(playmode != 0)
	            {
	            	coin = 0;
	            }
	
	            	Dash = false;
	            	Jump = false;
	            	Down = false;
	            	Jump2 = false;
	            	SlopeJump = false;
	            	AfterDash = false;
	            	Death = false;
                	GmodeSystem.setSoftkeyUse(cmdNull,cmdNull);
	                changeGameMode(GAME_MODE_START);
    	        }
		}
	}

    // collision check; returns flags in the low bits, block x in bits 24-31 and block y in bits 16-23
    private int getAtari(int x,int ddx,int y,int ddy)
    {
    	// The result is 1 for free, 2 or 4 for a slope, and HIT_WALLX for solid or off the map. The
    	// tile x is in bits 24 and up and the tile y is in bits 16-23. Callers read x with hit>>24
    	// and y with (hit<<8)>>24.
    	int hit=1;
    	// Besides testing, this also collects any coin tile it scans, so each call can change
    	// mapData, coin, coin_num and zanki.
    	int i,j,m;
    	int di=1,dj=1;
    	int x_now,y_now;
    	int x_check,y_check;
		// Vertical test: the rows between the current edge and edge+ddy, in both columns x-xhw and
		// x+xhw. With ddy 0 it tests the row or rows just under the 16-pixel body.
		if(ddx == 0){
	    	if(ddy == 0){
	    		// Example: y 32 gives rows 2 to 3, so only row 3 is tested. y 31 gives rows 1 to
	    		// 3, so rows 2 and 3 are tested.
	    		y_now = (y >> 4);
	    		y_check = ((y+16+1) >> 4);
	    	}else if(ddy < 0){
	    		dj=-1;
	    		y_now = (y >> 4);
	    		y_check = ((y+ddy) >> 4);
	    	}else{
	    		// Downward: the feet are at y+16, and the rows past them up to y+16+ddy are
	    		// tested.
	    		y_now = ((y+16) >> 4);
	    		y_check = ((y+16+ddy) >> 4);
	    	}
     	// The loop runs from the row after the current one up to and including the target row,
     	// stepping by dj.
     	for( j = y_now + dj; j != y_check + dj;j+=dj){

        	for(int n = 0; n < 2;n++){
				if(n == 0){
	    	        i = (x+xhw) >> 4;
                }
                else{
                    i = (x-xhw) >> 4;
                } 
    	    	// Off-map positions count as solid.
    	    	if(i < 0 || mapLenX <= i)
    	    	{
    		        hit = HIT_WALLX;
    	    	    hit |= (i << 24);
    		        hit |= (j << 16);
    	    		return hit;
    	    	}
    			if(j < 0 || mapLenY <= j)
    	    	{
    		        hit = HIT_WALLX;
    	    	    hit |= (i << 24);
    		        hit |= (j << 16);
    	    		return hit;
    	    	}

				m=mapLenX*j+i;
				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

				// A passable tile resets hit to 1 with its coordinates. Scanning continues, so a
				// later slope or free tile replaces an earlier one, and a solid tile returns at
				// once.
				switch( idx )
		    	{
		    	case 0:
	    		case 1:
		    	case 2:
		    	case 4:
		    	case 5:
                case 8:
                case 9:
                case 10:
                case 11:
		    	case 15:
		    		hit = 1;
		            hit |= (i << 24);
		            hit |= (j << 16);
		    		break;

    	    	case 6:	   // solid blocks
    	    	case 7:
                case 14:
                    hit = HIT_WALLX;
                    hit |= (i << 24);
                    hit |= (j << 16);
                    return hit;
	    		case 3:
		    		// ここでコインを消す
						if((m&1)==0)
						{
							mapData[m/2]&=0xf;
						}
						else
						{
							mapData[m/2]&=0xf0;
						}
    	        	for(int l = 0; l < 20; l++)
	    	    	{
	        			    if(coin_effect[l][2] == 0)
				    		     	{
			        			coin_effect[l][0] = i;
        					coin_effect[l][1] = j;
        					coin_effect[l][2] = 1;
		        			break;
		        		}
	    	    	}
		    		
		    		coin ++;
		    		coin_num ++;
	    			gSystem.devVibrate(100);
	            	playSound(SND_GET);

		            // Coin pickup here applies the same extra-life rule as SearchPanel.
		            if(coin == 100)
		            {
		            	if(zanki < 9){
		            		zanki ++;
    		        	}
		            	coin = 0;
        				playSound(SND_1UP);
		            }
	        	break;

		    	// Slopes are reported as 2 (tile 12) or 4 (tile 13). Callers here test only
		    	// HIT_WALLX, so slopes count as free.
		    	case 12:	// slope
		    	    hit = 2;
		            hit |= (i << 24);
		            hit |= (j << 16);
		    	    break;

                case 13:	// slope
		            hit = 4;
		            hit |= (i << 24);
    		        hit |= (j << 16);
    		        break;
    		    default: break;
	    		}
	    	}
	    	}
	    	return hit;

		}else if(ddy == 0){
        	// Example: x 100 with ddx -6 gives columns 6 to 5, so only column 5 is tested.
        	if(ddx < 0){
        		di=-1;
        		x_now = (x-xhw) >> 4;
            	x_check = ((x-xhw+ddx) >> 4);
            }else{
            	x_now = (x+xhw) >> 4;
            	x_check = ((x+xhw+ddx) >> 4);
	    	}
		    	
			for( i = x_now + di; i != x_check + di;i+=di){
        	for(int n = 0; n < 2;n++){
    	    		j = y >> 4;
    	    		if(n != 0){
    	    	        j = (y+15) >> 4;
                	}
                    
                	if(i < 0 || mapLenX <= i)
			    	{
				        hit = HIT_WALLX;
		    		    hit |= (i << 24);
				        hit |= (j << 16);
			    		return hit;
			    	}
					if(j < 0 || mapLenY <= j)
			    	{
				        hit = HIT_WALLX;
		    		    hit |= (i << 24);
				        hit |= (j << 16);
			    		return hit;
			    	}
			    	
                 	m=mapLenX*j+i;
					idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);
    		    	switch( idx )
		    	    {
    		    	case 0:
    	    		case 1:
	    		    case 2:
    		    	case 4:
    	    		case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
			    	case 15:
				    	hit = 1;
			            hit |= (i << 24);
			            hit |= (j << 16);
		    	    	break;

    	    		case 3:
    		    		// ここでコインを消す
						if((m&1)==0)
						{
							mapData[m/2]&=0xf;
						}
						else
						{
							mapData[m/2]&=0xf0;
						}
    		    	for(int l = 0; l < 20; l++)
    		    	{
    	        		if(coin_effect[l][2] == 0)
    	        		{
    	        			coin_effect[l][0] = i;
    	        			coin_effect[l][1] = j;
    	        			coin_effect[l][2] = 1;
    	        			break;
    	        		}
    		    	}
    	        	coin++;
                    coin_num ++;
	    		    gSystem.devVibrate(100);
	                    	playSound(SND_GET);
    		
    	            	if(coin == 100)
    	            	{
    	               	if(zanki < 9){
    	                  	zanki ++;
    	               	}
    					coin = 0;
                    			playSound(SND_1UP);
                    		}
	            	break;

    		    	case 6:	   // solid blocks
    		    	case 7:
                    case 14:
                        hit = HIT_WALLX;
	                    hit |= (i << 24);
		                hit |= (j << 16);
	                    	return hit;

		    	case 12:	// slope
		    	    hit = 2;
	                    hit |= (i << 24);
		            	hit |= (j << 16);
		    	    break;

		    	case 13:	// slope
		        	hit = 4;
		    	    hit |= (i << 24);
		        	hit |= (j << 16);
			        break;

                    default: break;
	    	    }
	    	}
	    	}
	    	return hit;
		} else{
			return hit;
		}
    }
    
    // traps, slopes and getting stuck in blocks
    private void WrongWay()
    {
        // trap blocks
	    if(!Jump && !Dash){
            // On the ground, a trap tile (7) under either foot, 7 pixels left or right of the
            // centre, kills the player.
            for(int n = 0;n < 2;n++)
            {
                int m=mapLenX*(((posY>>8)+16)>>4)+(((((posX>>8)+14*n-7)))>>4);
			    idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

				if(idx == 7)
				{
		    		// The death tile position is recorded and the death counters restart at 0 for
		    		// DeathMove.
		    		death_pos_x = (posX >> 8) >> 4;
		    		death_pos_y = ((posY >> 8) + 16) >> 4;
		    		death_x = 0;
		    		death_y = 0;

		    		gameStep = 0;
			    	Death = true;
	    			VibTime = 3;
			    	gSystem.clearKey();
	    			stopTrackAll();
		    		playSound(SND_SASARU);
		    		return;
                }
            }
        }

	    // Next, the tile at the feet: slopes lift the player onto their surface.
	    int m=mapLenX*(((posY>>8)+15)>>4)+(((posX>>8)>>4));
		idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

    	cx = (posX >> 8) &0xf;
    	cy = ((posY >> 8) + 15) &0xf;

		switch( idx )
		{
    	case 12:	// slope
    		// Same surface rule as JumpMove: on tile 12 the player is lifted by cy-cx when below
    		// the surface row cx.
    		if(cx < cy)
    		{
    			posY=((posY>>8)-(cy-cx))<<8;
    			wing_t = 2;

    			Jump = false;
    			Down = false;
    			AfterDash = false;
            }
            return;

        case 13:	// slope
    		if((cx + cy) > 15)
    		{
    			posY=((posY>>8)-(cy-(15-cx)))<<8;
    			wing_t = 2;

    			Jump = false;
    			Down = false;
    			AfterDash = false;
            }
            return;

        // Elsewhere, the four body corners are tested, and any corner inside a solid tile moves
        // the player back.
        default:
        	for(int n = 0;n < 4;n++) {
	        	m=mapLenX*(((posY>>8)+decy[n])>>4)+((((posX>>8)+decx[n]))>>4);
				idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

				switch( idx )
	    		{
	        	case 6:	   // inside a solid block: go back
	        	case 7:
	        	case 14:
	        	{
				    // If the player stood on a slope last frame, only y is restored, so walking
				    // along the slope keeps its x progress.
				    int m1=mapLenX*(((backY>>8)+15)>>4)+((backX>>8)>>4);
					int idx1=(m1&1)==0?((mapData[m1/2]&0xf0)>>4):((mapData[m1/2])&0xf);

				   switch( idx1 )
				    {
					case 12:
				    case 13:
					       posY=backY;
					       dy = 9;
			 		       wing_t = 2;

				    	   Jump = false;
						       Down = false;
							       AfterDash = false;
						continue;

				    default:
		        	    // Otherwise both coordinates go back to the previous frame's values and
		        	    // the jump ends.
		        	    posX=backX;
		        		posY=backY;
				        dy = 9;
	 				    wing_t = 2;

		                	Jump = false;
				        	Down = false;
	    				    AfterDash = false;
	        			continue;
				    }
	        	}
	        	default:
	        		break;
	        	}
			}
        	return;
        }
	}

    private void CameraMove()
    {
        // Target screen x: while moving and not recentring, MOVE_CENTER-3*mx leads the player; for
        // example mx 4 gives 60. Otherwise 60 when facing right and 84 when facing left.
        if(!CameraView && mx != 0){
        	CHR_POS_X = MOVE_CENTER - mx*3;
        }
        else if(muki == 0)
        {
        	CHR_POS_X = MOVE_CENTER - 12;
        }
        else
        {
        	CHR_POS_X = MOVE_CENTER + 12;
        }

        // The target stays at least 16 pixels from either view edge.
        if(CHR_POS_X > GAME_SCRN_W-16)
        {
        	CHR_POS_X = GAME_SCRN_W-16;
        }
        else if(CHR_POS_X < 16)
        {
        	CHR_POS_X = 16;
        }

    	cameraX = 0;
	    // The view slides 2 pixels per frame toward the target, or 1 when one pixel off. Reaching
	    // it exactly clears CameraView.
	    if(mx != 0 || CameraView){
    		if(CHR_POS_X -((posX>> 8)-mapScrX) > 0)
			{
				cameraX = -CAMERA_MOVE/3;
	    	    if(CHR_POS_X -((posX>> 8)-mapScrX) == 1)
	    	    {
    	    		cameraX = -1;
	    	    }
			}
			else if(CHR_POS_X -((posX>> 8)-mapScrX) < 0)
			{
				cameraX = CAMERA_MOVE/3;
    	    	if(CHR_POS_X -((posX>> 8)-mapScrX) == -1)
    	    	{
    				cameraX = 1;
    	    	}
				}
			else
			{
				cameraX = 0;
				CameraView = false;
			}
		}

    	// The scroll follows the player's own move plus the catch-up step, and is clamped to the
    	// map width.
    	mapScrX += mx+cameraX;

    	if(mapScrX > (mapWidth) - GAME_SCRN_W ){
    		mapScrX = (mapWidth) - GAME_SCRN_W;
    	}
    	else if(mapScrX < 0)
    	{
    		mapScrX = 0;
    	}

    	// player position on screen
    	px = (posX >> 8) - mapScrX;

    	// マップY
    	if((posY >> 8) < CHR_POS_Y_U)
    	{
    		// Vertical scroll puts the player's map y 70 pixels below the top of the view, except
    		// near the map edges; for example y 200 gives mapScrY 130.
    		mapScrY  = 0;
    	}
    	else if((posY >> 8) > mapHeight-CHR_POS_Y_D)
    	{
    		mapScrY = (mapHeight) - GAME_SCRN_H;
    	}
    	else
    	{
    		mapScrY = (posY >> 8) - (CHR_POS_Y_U);
    	}

    	if(mapScrY > (mapHeight)-GAME_SCRN_H){
    		mapScrY = (mapHeight)-GAME_SCRN_H;
    	}
	    else if(mapScrY < 0){
    		mapScrY = 0;
    	}

    	// Screen y of the player, shifted 8 pixels down like the map drawing.
    	py = (posY >> 8) - mapScrY+8;
    }

    // ファイル用変数
    private static InputStream disLoad = null;

    // ロード用
    private static int loadStepSub = 0;
    /**
     * Byte counts at which the map read pauses, at quarters of the tile data.
     */
    private static int loadPos1;
    private static int loadPos2;
    private static int loadPos3;
    private static int loadPos4;

    // マップ
    private static final int LOADED_MAP_NONE = -1;
    /**
     * Stage number being loaded, or LOADED_MAP_NONE after a read error.
     */
    private static int loadedMap;
    // two tiles per byte
    private static byte[] mapData = new byte[MAX_MAP_SIZE];
    /**
     * Unchanged copy of the loaded map. GameStart copies it back into mapData before each attempt.
     */
    private static byte[] mapData_back = new byte[MAX_MAP_SIZE];
    /**
     * Map size in tiles. mapWidth and mapHeight are the same sizes in pixels.
     */
    private static int mapLenX;
    private static int mapLenY;
	 private static int mapWidth;
	 private static int mapHeight;
	 
	 private static int maxScrX;
	 private static int maxScrY;

    private static int prevMapBx;
    private static int prevMapBy;

    // スクロール位置
    private static int mapScrX;
    private static int mapScrY;

    // start and goal positions
    private static final int START_POINT_SUU=2; 
    /**
     * Index 0 is the start tile and index 1 the goal tile, both in tile coordinates.
     */
    private static short[] startPosX=new short[START_POINT_SUU];
    private static short[] startPosY=new short[START_POINT_SUU];
    
    // opens the map file
    private void initProgressive(int num)
    {
    	// Opens "<select_vol>_<mapDataName>" relative to this class's package. A failure is
    	// ignored here, and loadProgressive then reports it through loadedMap.
    	loadedMap = num;
    	loadStep  = 0;
    	try{
    	disLoad = getClass().getResourceAsStream((select_vol)+"_"+kaerutenshiData.mapDataName[num]);

    	}catch(Exception e){}
    }

    // loads the map in steps; returns the progress in percent
    private int loadProgressive()
    {
		// Stream layout: start and goal as big-endian 16-bit column and row pairs, then width and
		// height in tiles, then ceil(width*height/2) bytes of packed tiles, then 2 footer bytes.
		int ret    = 0;
		
	    try {
	        // Each call reads one part and advances loadStep. After the last part it keeps
	        // returning 100.
	        switch(loadStep){
	        case 0:
	                ret  = 10;
	    			loadStep++;
	    		break;

			case 1:
				// start and goal positions
	    	    for(int n = 0;n < START_POINT_SUU;n++){
			            // Two bytes are combined high byte first into a signed short.
			            startPosX[n] = (short) ((disLoad.read() << 8) | disLoad.read());
			            startPosY[n] = (short) ((disLoad.read() << 8) | disLoad.read());
	            }

	            // マップサイズ
	    	    mapLenX = (disLoad.read() << 8) | disLoad.read();
	    	    // Pixel sizes are derived right away for the scroll limits.
	    	    mapLenY = (disLoad.read() << 8) | disLoad.read();
	    	    mapWidth=mapLenX*BLOCK_W;
	    	    mapHeight=mapLenY*BLOCK_H;
	    	    maxScrX=mapWidth-GAME_SCRN_W;
	    	    maxScrY=mapHeight-GAME_SCRN_H;

	    	    // Example: a 100x12 map has 1200 tiles in 600 bytes, read in parts of 150 bytes
	    	    // ending at 150, 300, 450 and 600.
	    	    int loadMax = (mapLenX * mapLenY)/2;

	    	    loadPos1 = loadMax * 1/4;
	    	    loadPos2 = loadMax * 2/4;
	    	    loadPos3 = loadMax * 3/4;
	    	    loadPos4 = loadMax * 4/4;

	            // マップのロード
    	    	for(int n = 0;n < loadPos1;n++){
    	    	    // Each byte also goes into the pristine copy used for restarts.
    	    	    mapData[n] = (byte)(disLoad.read());
    	    	    mapData_back[n]=mapData[n];
	            }
	
    	       ret = 30;
    			loadStep++;
    			break;

    		case 2:
    	    	for(int n = loadPos1;n < loadPos2;n++){
	            	mapData[n] = (byte)(disLoad.read());
    	    	    mapData_back[n]=mapData[n];
    	        } 		
    	    	ret = 50;
    			loadStep++;
    			break;
    	    case 3:
    	    	for(int n = loadPos2;n < loadPos3;n++){
	            	mapData[n] = (byte)(disLoad.read());
    	    	    mapData_back[n]=mapData[n];
	            } 		
    	    	ret = 70;
    			loadStep++;
    			break;

    	    case 4:
    	    	int n;
    	    	for(n = loadPos3;n < loadPos4;n++){
	            	mapData[n] = (byte)(disLoad.read());
    	    	    mapData_back[n]=mapData[n];
	            }

	            // An odd tile count needs one more byte; for example 15x9 = 135 tiles has loadMax
	            // 67, so a 68th byte is read and its low nibble is not a tile.
	            if( (mapLenX*mapLenY)%2 != 0)
	            {
		           mapData[n] = (byte)(disLoad.read());
    	    	    mapData_back[n]=mapData[n];
	            }
    	    	ret = 90;
    			loadStep++;
    			break;

    	    case 5:
	            // フッター
	            disLoad.read();
	            // The footer bytes are read and discarded.
	            disLoad.read();
    	    	ret = 100;
    			loadStep++;
    			break;

	    	default:
    	    	ret = 100;
    			break;
	        }
    	}catch(Exception e){
	            // On an exception loadStep is not advanced, so the return value is 0 and the same
	            // part is tried again on the next call.
	            loadedMap = LOADED_MAP_NONE;
	    }

    	return ret;
	}

    // closes the map file
    private void exitProgressive()
    {
		// Closes the map stream and drops it so the next stage opens a new one.
		try
		{
			if(disLoad != null)
			{
				disLoad.close();
			}
		}catch(Exception e){}
		disLoad = null;

		System.gc();
    }

    /**
     * Frame counter for the loading animation. It cycles 0 to 8.
     */
    int loadDotCount=0;

    private static Image[] img = new Image[IMG_MAX];

    // loading screen
    private void drawLoad(Graphics g)
    {	
    	// The loading text gains one, two or three trailing dots over three frames each.
    	g.clipRect(0,0, 240, 320);
    	g.setColor(255,255,255);
    	g.fillRect(0,0,240,320);
    	g.setColor(0,0,0);
    	if(loadDotCount>8)
    		loadDotCount=0;
    		g.clipRect(0,0, 240,320);
    		if(loadDotCount<3){
        		g.drawString("游戏读取中.", 75,150, Graphics.LEFT | Graphics.TOP);}else{
        		
            if(loadDotCount<6)
            	g.drawString("游戏读取中..", 75,150, Graphics.LEFT | Graphics.TOP);
            else
            	g.drawString("游戏读取中...", 75,150, Graphics.LEFT | Graphics.TOP);
    		}
            loadDotCount++;
    }


    private static final String toIntString(int i)
    {
        // Zero-pads to three digits and keeps the last three; for example 7 becomes "007" and 1234
        // becomes "234".
        String s = "000" + Integer.toString(i);
        return s.substring(s.length()-3);
    }
    
    // elapsed time in tenths of the stage time limit, 0 to 10
    private int timeCheck(){
    	// Elapsed seconds divided by a tenth of the stage time, clamped to 0..10. For example
    	// map_time 60 after 30 s gives 30/6 = 5.
    	if(SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) > 10) {
    		return 10;
    	} else if(SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10) < 0) {
    		return 0;
    	}
    	return SYNC_WAIT*timer/1000/(kaerutenshiData.map_time[select_vol-1][select_stage*2+playmode]/10);
    }
    // maps a tile id to an image index for the current volume
    private int idCheck(int id){
    	// Tile ids map to image indexes in pairs, one per volume: id 0 gives 0 or 1, id 6 gives 8
    	// or 9, id 7 gives 10 or 11, and id 14 gives 14*2-6 = 22 or 23.
    	if(id == 0) {
    		return id+(select_vol-1);
    	} else if(id == 1) {
    		return id+1;
    	} else if(id == 2){
    		return id+1+(select_vol-1);
    	} else if(id == 6){
    		return id+2+(select_vol-1);
    	} else if(id == 7) {
    		return id+3+(select_vol-1);
    	} else if(id > 2 && id <6){
    		return id+2;
    	} else if(id > 5 && id<8){
    		return id+2+(select_vol-1);
    	} else if(id > 7 && id < 10){
    		return id+4;
    	} else{ 
    		return id*2-6+(select_vol-1);
    	}
    }
    /**
     * Draws a whole image at scaled logical coordinates inside the shifted area. The flags
     * argument is ignored and the anchor is top-left.
     */
    private void drawImage(Graphics g, Image img, int x, int y, int flags)
	{
		// Coordinates are scaled by SCALE percent and shifted to the centred 240x320 area.
		g.drawImage(img,x*SCALE/100 +offX,y*SCALE/100+offY,Graphics.TOP|Graphics.LEFT);
	}
    private void drawImage(Graphics g, int id, int x, int y, int flags)
	{
		// Same as above, for an entry of img[].
		g.drawImage(img[id],x*SCALE/100 +offX,y*SCALE/100+offY,Graphics.TOP|Graphics.LEFT);
	}

	// draws part of an image at double scale
	private void drawImage(Graphics g, int id, int dx, int dy, int sx, int sy, int w, int h) {
			// clipRect intersects with the current clip, so a stale smaller clip would hide the
			// draw. The image is shifted so that its source rectangle at (sx,sy) lands at (dx,dy).
			g.clipRect(dx*SCALE/100+offX, dy*SCALE/100+offY, w*SCALE/100, h*SCALE/100);
			g.drawImage(img[id], dx *SCALE/100-(sx*SCALE/100)+offX, dy*SCALE/100-(sy*SCALE/100)+offY, Graphics.TOP|Graphics.LEFT);
			// The clip goes back to the whole game area, not to the clip in force before the call.
			g.setClip(offX, offY, 240, 320);
	}
	/**
	 * Same clipped region draw as the img[] version, for an Image.
	 */
	private void drawImageP(Graphics g,Image img, int dx, int dy, int sx, int sy, int w, int h) {
			g.clipRect(dx*SCALE/100+offX, dy*SCALE/100+offY, w*SCALE/100, h*SCALE/100);
			g.drawImage(img, dx *SCALE/100-(sx*SCALE/100)+offX, dy*SCALE/100-(sy*SCALE/100)+offY, Graphics.TOP|Graphics.LEFT);
			g.setClip(offX, offY, 240, 320);
	}
  // 背景用
    private void drawImage_back(Graphics g, int id, int x, int y, int flags)
    {
		// No offX or offY, because these draws target img_back, not the screen.
		g.drawImage(img[id],x*SCALE/100,y*SCALE/100,Graphics.TOP|Graphics.LEFT);
    }

    // pat: image index in bits 16+, source cell in bits 12-15 and 8-11, size in bits 4-7 and 0-3
    private void drawSprite(Graphics g, int x, int y, int pat)
    {
        // The size is stored as cell count minus 1 in units of 8; for example low byte 0x11 gives
        // 16x16 logical pixels before scaling.
        int w = (((pat >> 4) & 0x0f) + 1)*8*SCALE/100;
        int h = (((pat >> 0) & 0x0f) + 1)*8*SCALE/100;

        g.clipRect(x*SCALE/100+offX, y*SCALE/100+offY, w, h);
        // The image index is pat>>16, and source cell x and y come from bits 12 to 15 and 8 to 11,
        // times 8.
        g.drawImage(img[pat>>16], x*SCALE/100-(((pat>>12)&0xf)*8*SCALE/100)+offX,
                    y*SCALE/100-(((pat>> 8)&0xf)*8*SCALE/100)+offY,
                    Graphics.TOP | Graphics.LEFT);

        g.setClip(offX, offY, 240, 320);
    }

    private void fillRect(Graphics g, int x, int y, int w, int h){
     	g.fillRect(x*SCALE/100+offX, y*SCALE/100+offY, w*SCALE/100, h*SCALE/100);
    }
    private void drawLine(Graphics g, int a,int b,int c,int d){
     	g.drawLine(a*SCALE/100+offX, b*SCALE/100+offY, c*SCALE/100+offX, d*SCALE/100+offY);
    }
    
    private void setColor(Graphics g, int c){
    	g.setColor(c);
    }

    // LED文字列表示
    private void drawGameLedString(Graphics g, String str, int x, int y){
    	// Each byte of the string is one character, drawn 18 logical pixels apart.
    	byte[] strBuf = str.getBytes();
    	int len = strBuf.length;
        for(int n = 0;n < len;n++){

            drawGameLedChar(g, strBuf[n],x,y);

            x += 18;
        }
    }

    // LED文字表示
    private void drawGameLedChar(Graphics g, int ch, int x, int y){
		int fnt=0;
		// Digits map to entries 0 to 9 and letters of either case to 10 to 35. Other characters
		// map to 36 or 37, or to nothing.
		if (('0'<=ch)&&(ch<='9')) { fnt=kaerutenshiData.fontLED[ch-'0']; }
		else if (('A'<=ch)&&(ch<='Z')) { fnt=kaerutenshiData.fontLED[(10+ch)-'A']; }
		else if (('a'<=ch)&&(ch<='z')) { fnt=kaerutenshiData.fontLED[(10+ch)-'a']; }
		else{
			switch(ch){
			case '!': fnt=kaerutenshiData.fontLED[36]; break;
			case '-': fnt=kaerutenshiData.fontLED[37]; break;
			}
		}
		// A character with no pattern, or with a zero pattern, draws nothing.
		if (fnt==0) return;
		for (int n=0;n<25;n++) {
	    	// The pattern is a 5x5 bitmap read from bit 24 downward, row by row; for example n 7
	    	// is column 2, row 1, drawn at (6,3).
	    	if (((fnt>>(24-n))&0x1)==0) continue;
	    	int dx=3*(n%5);
	    	int dy=3*(n/5);
			drawImage(g,IMG_FX,x+dx,y+dy,0,8,8,8);
		}
    }

    private void drawStringI(Graphics g, String str, int x, int y, int offset){
    	char[] strBuf = str.toCharArray();
        int len = strBuf.length;

        for(int n = 0;n < len;n++){
        	int c = strBuf[n];
        	// Glyph indexes into a 16-wide grid of 8x8 cells in IMG_FONT: digits 0 to 9, letters
        	// from 16, and some punctuation. For example 'C' is 18, at source (16,8).
        	if (('0'<=c)&&(c<='9')) { c-='0'; }
        	else if (('A'<=c)&&(c<='Z')) { c+=16-'A'; }
        	else if (('a'<=c)&&(c<='z')) { c+=16-'a'; }
        	else{
        		switch(c){
    	    	case '!': c=42; break;
        		case '.': c=-2; break;
    	    	case '-': c=10; break;
        		case '/': c=11; break;
        		default:  c=-1; break;
        		}
        	}
            // Characters with no glyph are skipped, but x still advances.
            if(c >= 0){
    		drawImage(g,IMG_FONT,x,y,(c%16)*8,(c/16)*8,8,8);
    	    }
    	    // '.' uses a short 3-pixel strip drawn 5 pixels lower.
    	    if(c == -2){
    		drawImage(g,IMG_FONT,x,y+5,80,21,8,3);
        	}
        	x += offset;
        }
    }

    // centered number string
    private void drawStringII(Graphics g, String str, int x, int y, int offset){
    	char[] strBuf = str.toCharArray();
        int len = strBuf.length;

		// Centres the text on x: for example "007" with offset 16 moves x left by 16+8 = 24.
		x-=(len/2)*offset;
            if(len%2 == 1){
        	x-=(offset/2);
	    }

		for(int n = 0;n < len;n++){
        	int c = strBuf[n];

        	// Only digits, '-' and '/' have glyphs, at cells 0 to 11 of a 13-column grid of 16x20
        	// cells in IMG_STAT.
        	if (('0'<=c)&&(c<='9')) { c-='0'; }
        	else{
        		switch(c){
        		case '-': c=10; break;
        		case '/': c=11; break;
        		default:  c=-1; break;
        		}
        	}
        	// This is the unscaled Image overload, so x and y are screen pixels before offX and
        	// offY are added.
        	drawImage(g, img[IMG_STAT], x+offX, y+offY,(c%13)*(16),(c/13)*(20),16,20);
        	x += offset;
        }
		}

    // flags: line number in bits 0-3, column count in bits 4-11, 0x1000 centers the text
    private void drawString(Graphics g, String s, int x,int y,int flags)
    {
     	// SCALE is 200 percent, so every logical coordinate is drawn at double size.
     	x*=SCALE/100;
     	y*=SCALE/100;
	    // Centring uses the real text width, or when a column count is given, col full-width
	    // glyphs.
	    if( (flags & 0x1000) != 0 ) {
		    int col = (flags >> 4) & 0xff;
		    if( col == 0 ) x -= mgF.stringWidth(s)/2;
		    else           x -= fontWidth*col/2;
	    }
	    y += (fontHeight+1)*(flags&0xf);
    	g.drawString(s,x+offX,y+offY,Graphics.TOP|Graphics.LEFT);
    }
    /**
     * Filled version of the LED text: each character is 12 logical pixels wide, with 2-pixel dots.
     */
    private void drawGameFillString(String str, int x, int y, Graphics g){
    	byte[] strBuf = str.getBytes();
    	int len = strBuf.length;
        for(int n = 0;n < len;n++){

            drawGameFillChar(strBuf[n],x,y,g);

            x += 12;
        }
    }

    // LED character with a shadow
    private void drawGameFillChar(int ch, int x, int y, Graphics g){
		int fnt=0;
		if (('0'<=ch)&&(ch<='9')) { fnt=kaerutenshiData.fontLED[ch-'0']; }
		else if (('A'<=ch)&&(ch<='Z')) { fnt=kaerutenshiData.fontLED[(10+ch)-'A']; }
		else if (('a'<=ch)&&(ch<='z')) { fnt=kaerutenshiData.fontLED[(10+ch)-'a']; }
		else{
			switch(ch){
			case '!': fnt=kaerutenshiData.fontLED[36]; break;
			case '-': fnt=kaerutenshiData.fontLED[37]; break;
			}
		}
		if (fnt==0) return;

		// shadow
		for (int n=0;n<25;n++) {
	    	// A grey copy offset by (1,1) is drawn first, so the green dots drawn afterwards sit
	    	// on top of it.
	    	if (((fnt>>(24-n))&0x1)==0) continue;
	    	int dx=2*(n%5);
	    	int dy=2*(n/5);
			setColor(g,0xb4b4b4);
			fillRect(g,x + dx + 1,y + dy + 1, 2, 2);
		}

		// character
	   	for (int n=0;n<25;n++) {
	    	if (((fnt>>(24-n))&0x1)==0) continue;
	    	int dx=2*(n%5);
	    	int dy=2*(n/5);
			setColor(g,0x005826);
			fillRect(g,x + dx,dy + y, 2, 2);
		}
    }

	// reads one image from the packed resource
    private Image readImgGjamh(InputStream in,byte[] work)
    {
    	try {
    		// Each entry starts with two big-endian 16-bit values: skip and rest.
    		int skip = (in.read() << 8) + in.read();
			int rest = (in.read() << 8) + in.read();

			// The rest bytes are read into the buffer after the first skip bytes, which keep
			// whatever earlier entries left there. Entries must therefore be read in stream order
			// with the same buffer.
			in.read(work,skip,rest);

			// Decodes skip+rest bytes from the start of the buffer. Any exception returns null
			// instead of an image.
			return Image.createImage(work,0,skip+rest);
    	}catch(Exception e){
    		return null;
    	}
    }

    private byte [] readBinGjamh(InputStream in,byte[] work)
    {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

    	try {
    		int skip = (in.read() << 8) + in.read();
			int rest = (in.read() << 8) + in.read();

			in.read(work,skip,rest);

			// Same entry format, but the bytes are returned instead of decoded. On an error the
			// result is whatever was written, possibly nothing.
			bout.write(work, 0, rest+skip);
    	}catch(Exception e){}

		return bout.toByteArray();
    }

    // Vibration
    private static int VibTime  = 0;
    private static int MAX_TRACK;
    private void VibCheck()
    {
    	// Vib non-zero means vibration is disabled, so any pending request is dropped.
    	if(GmodeModel.Vib!=0){
    		GmodeDevice.setVibration(false);
        	VibTime = 0;
        	return;
    	}
    	
        if(VibTime == 0){
        	GmodeDevice.setVibration(false);
            return;
        }

        // The device is switched on only when it reports inactive, and VibTime counts the
        // remaining frames; for example VibTime 3 vibrates for three frames, and the fourth turns
        // it off.
        if ( GmodeDevice.getVibrationStatus() == GmodeDevice.DEVICE_UNACTIVE )
        {
            GmodeDevice.setVibration(true);
        }

        VibTime--;
    }

    // キー処理
    private static int keyStat;
    /**
     * keyTrig is the key newly reported this frame. keyStat is the bit set of keys held, used for
     * continuous movement.
     */
    private static int keyTrig;
    /**
     * Repeat key: the new key, or a held key after the repeat delay.
     */
    private static int keyTrigRep;
    private static int keyRepCnt=0;
    private static int prevKeyStat=0;
    private static int keyInfo;

    private void initPhrase()
    {
    }

    private static void setTrackVolume(int trkid,int vol)
    {
    }

    private static void playTrack(int trkid,int loop)
    {
    }

    private static void stopTrackAll()
    {
    }

    private static void playSound(int snd){
	}

    // reads the key state; keyTrig is the newly pressed key
    private void setKeyState(int wait, int interval)
    {
    	// Called at the start of each mode's logic, so keyTrig holds only the key reported in this
    	// frame.
    	int gkey=gSystem.getKey();
        keyStat=gSystem.getKeyBitState();
        keyTrigRep=KEY_NONE;
        keyTrig=KEY_NONE;

        // A new key resets the repeat count.
        if(gkey!=KEY_NONE)
        {
        	keyTrigRep=gkey;
            keyTrig=gkey;
            keyRepCnt=0;
        }
        else if ( keyStat != 0 && keyStat == prevKeyStat )
        {
            keyRepCnt++;

            // All callers here pass (0,0), so the interval becomes 1 and a held, unchanged key
            // state repeats on each frame.
            if ( interval == 0 ) interval = 1;
            if ( keyRepCnt >= wait && (keyRepCnt-wait)%interval == 0 )
            {
                // Each later test overwrites the earlier ones, so with several keys held the last
                // one in this list wins; for example KEY_B over KEY_A.
                if ( (keyStat & KEYB_0) != 0 ) keyTrigRep = KEY_0;
                if ( (keyStat & KEYB_1) != 0 ) keyTrigRep = KEY_1;
                if ( (keyStat & KEYB_2) != 0 ) keyTrigRep = KEY_2;
                if ( (keyStat & KEYB_3) != 0 ) keyTrigRep = KEY_3;
                if ( (keyStat & KEYB_4) != 0 ) keyTrigRep = KEY_4;
                if ( (keyStat & KEYB_5) != 0 ) keyTrigRep = KEY_5;
                if ( (keyStat & KEYB_6) != 0 ) keyTrigRep = KEY_6;
                if ( (keyStat & KEYB_7) != 0 ) keyTrigRep = KEY_7;
                if ( (keyStat & KEYB_8) != 0 ) keyTrigRep = KEY_8;
                if ( (keyStat & KEYB_9) != 0 ) keyTrigRep = KEY_9;
                if ( (keyStat & KEYB_S) != 0 ) keyTrigRep = KEY_S;
                if ( (keyStat & KEYB_P) != 0 ) keyTrigRep = KEY_P;
                if ( (keyStat & KEYB_UP) != 0 ) keyTrigRep = KEY_UP;
                if ( (keyStat & KEYB_LEFT) != 0 ) keyTrigRep = KEY_LEFT;
                if ( (keyStat & KEYB_RIGHT) != 0 ) keyTrigRep = KEY_RIGHT;
                if ( (keyStat & KEYB_DOWN) != 0 ) keyTrigRep = KEY_DOWN;
                if ( (keyStat & KEYB_FIRE) != 0 ) keyTrigRep = KEY_FIRE;
                if ( (keyStat & KEYB_A) != 0 ) keyTrigRep = KEY_A;
                if ( (keyStat & KEYB_B) != 0 ) keyTrigRep = KEY_B;
            }
        } else {
            keyRepCnt = 0;
        }
        // The repeat count keeps growing only while the held set stays the same from frame to
        // frame.
        prevKeyStat = keyStat;
    }

    // かえるアニメーション
    private void kaeru_animation(){
        kaeru_ani++;
        if(kaeru_ani > 7)
        {
            kaeru_ani = 0;
        }
    }

    private void wing_animation(){
		wing_c++;

		Wing = (wing_c >> wing_t) & 0x01;
    }
    
    // title background
    private void titleBG(Graphics g)
    {
    	// Refills img_back through bg on each call with the current volume's tile 0, as a
    	// 9-column, 10-row grid, then draws it and the title scenery.
    	int m = 0;
    	int n = 0;

    	for(n = 0; n * 16 < 136; n++) {
    		for(m = 0; m * 16 < 160; m++) {
	    		drawImage_back(bg,idCheck(0) ,n * 16, m * 16, Graphics.LEFT | Graphics.TOP);
	    	}
	    }
    	
		drawImage(g,img_back ,0, 0, Graphics.LEFT | Graphics.TOP);

		for(n = 0; n * 16 < 136; n++) {
    		for(m = 0; m * 16 < 160; m++) {
    			// Scenery tiles are placed by grid cell, one row lower plus 16 pixels: row m is
    			// drawn at y (m+1)*16+16.
    			if(((m == 3) && ((n == 0) || (n==7))) || ((m == 4) && ((n==1)||(n==6)))) {
    				drawImage(g,idCheck(2) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if((m == 5) && (n==3)) {
    				drawImage(g,idCheck(8) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if((m == 5) && (n==5)) {
    				drawImage(g,idCheck(9) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if(((m == 5) && ((n == 0) || (n == 1) || (n == 6) || (n==7))) || ((m == 4) && ((n == 0) || (n==7)))) {
    				drawImage(g,idCheck(10) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if(m == 6){
    				drawImage(g,idCheck(6) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if(m >= 7){
    				drawImage(g,idCheck(14),n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
    			}
    		}
    	}
    }
   // menu background
   private void menuBG(Graphics g)
    {
    	int m = 0;
    	int n = 0;
    	// titleBG is called for its refill of img_back. The img_back draw right after covers what
    	// titleBG drew on g.
    	titleBG(g);
		drawImage(g,img_back,0, 0, Graphics.LEFT | Graphics.TOP);
    	for(n = 0; n * 16 < 136; n++) {
    		for(m = 0; m * 16 < 160; m++) {
    			// Two cells are skipped, and the ground strip starts at row 7, drawn one row lower
    			// than its grid row.
    			if((n == 0 && m == 0)||(n == 6 && m == 0)) { 
    				continue;
    				}
    			else if((n==0 && m==6)) { 
    				drawImage(g,idCheck(8) ,n * 16, (m + 1) * 16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if ((n==3 && m == 6)||(n==5 && m == 6)){
    				drawImage(g,idCheck(11) ,n * 16, (m + 1) * 16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if(m == 7) {
    				drawImage(g,idCheck(6) ,n * 16, (m + 1) * 16,Graphics.LEFT | Graphics.TOP);
    			}
    			else if(m > 7){
    				drawImage(g,idCheck(14),n * 16, (m + 1) * 16,Graphics.LEFT | Graphics.TOP);
    			}
    		}
    	}
    }
    // all clear background
    private void allClearBG(Graphics g) {  
    	int m=0, n=0;
		// Draws img_back as the last titleBG call left it, without refilling it.
		drawImage(g,img_back,0, 0, Graphics.LEFT | Graphics.TOP);
		for(n = 0; n * 16 < 136; n++) {
			for(m = 0; m * 16 < 160; m++) {
				// The scenery uses fixed grid cells, placed at (m+1)*16+16 like titleBG's.
				if((m == 0 && n == 0)||(m == 0 && n == 6)) {
					continue;
				}
				else if((m==2 && n==3)||(m==2 && n==4)||(m==3 && n==2)){
					drawImage(g,idCheck(1) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==3 && n==6)) {
					drawImage(g,idCheck(2) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==4 && n==0)) {
					drawImage(g,idCheck(9) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==4 && n==5)) {
					drawImage(g,idCheck(8) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==4 && n==6)) {
					drawImage(g,idCheck(10) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==5 && n==1)) {
					drawImage(g,idCheck(12) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==5 && n==2)) {
					drawImage(g,idCheck(11) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if((m==5 && n==4)) {
					drawImage(g,idCheck(13) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if( (m == 6 && (n == 0 || n == 1 || n==4 || n == 5 || n == 6)))
				{
					drawImage(g,idCheck(14) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
				else if(((m == 5 && (n == 0 || n == 5 || n == 6)) || (m == 6) || (m==7))) {
					drawImage(g,idCheck(6) ,n * 16, (m + 1) * 16+16,Graphics.LEFT | Graphics.TOP);
				}
			}
    	}
    }

	// マップ描画
	private void mapDraw(Graphics g)
	{
		// The background and tiles are shifted by the scroll remainder inside a tile; for example
		// mapScrX 37 gives -5 with first column 2, and mapScrY 70 gives -6+16 = 10 with first row
		// 4.
		int offsetX_scr = - (mapScrX & 0xf);
		int offsetY_scr = - (mapScrY & 0xf)+16;

		int bx1 = mapScrX >> 4;
		int by1 = mapScrY >> 4;

		drawImage(g,img_back,offsetX_scr, offsetY_scr, Graphics.LEFT | Graphics.TOP);
		int n=0;
		// Up to 13 rows and 9 columns of tiles cover the view plus one partial tile, limited to
		// the map size. Tile 0 is left to the background.
		for(int k=by1;(k<by1+12+1 && k<mapLenY);k++){
			int anchor=mapLenX*k;
			int j=0;
		for(int h=bx1;(h<bx1+8+1 && h<mapLenX);h++)
		{
			int m=anchor+h;
   			idx=(m&1)==0?((mapData[m/2]&0xf0)>>4):((mapData[m/2])&0xf);

       		if(idx!=0)
	    		{
	                drawImage(g,idCheck(idx),j + offsetX_scr, n + offsetY_scr,Graphics.LEFT | Graphics.TOP);
	         	}
	         	j+=16;
        }
			n+=16;
    	}
	}

    // creates the settings record and two save records
    private void initRecord(RecordStore rs){
    	// Adds three records to an empty store: 3 zero setting bytes (Sound, Vib and BL all on),
    	// then two copies of the empty progress layout. Record ids 1, 2 and 3 therefore match the
    	// ids used by save and load.
    	try{
	        ByteArrayOutputStream bs = new ByteArrayOutputStream();
	        DataOutputStream bout = new DataOutputStream(bs);
            int n = 0;

	        // settings
	        bout.writeByte(0);
	        // The three settings bytes, in the order saveRecord(1) writes them.
	        bout.writeByte(0);
	        bout.writeByte(0);

	        bout.flush();
    	    byte[] data = bs.toByteArray();

    	    // The buffer is emptied so the next record starts from byte 0.
    	    bs.reset();
    	    rs.addRecord(data, 0, data.length);

	        // Progress layout: getKAERU byte, clear_stage_num int, four kaeru_record ints, then
	        // STAGE_SUU coin records of -1.
	        bout.writeByte(0);

	        // ステージ番号
            bout.writeInt(0);

            for(n = 0;n < 4;n++){
    	        bout.writeInt(0);
            }
            // 得点
            for(n = 0;n < STAGE_SUU;n++){
	            bout.writeInt(-1);
	        }
            bout.flush();
    	    data = bs.toByteArray();

    	    bs.reset();
    	    rs.addRecord(data, 0, data.length);
    	    // Both volume records start identical.
    	    rs.addRecord(data, 0, data.length);

    	    bout.close();
    	    bs.close();

    	}catch(RecordStoreFullException e){
		}catch(Exception e){
    	}
		synchronized (this){
		            System.gc();
    	}
    }

    // id 1: settings, id 2 and 3: progress of each volume
    private void saveRecord(int id){
    	// Record 1 stores the settings, and records 2 and 3 store volumes 1 and 2 (select_vol+1).
    	// Errors are swallowed, so a failed save leaves the old record unchanged.
    	RecordStore rs;
    	try{
    		rs = RecordStore.openRecordStore(RECORD_NAME, true);
    	}catch(Exception e){
    		return;
    	}

    	try{
    		// A new store is filled first so that setRecord has a record with this id to replace.
    		if(rs.getNumRecords() == 0){
            	initRecord(rs);
    		}

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
	        DataOutputStream bout = new DataOutputStream(bs);
            int n = 0;

	        switch(id){
	        case 1:
	            bout.writeByte(Sound);
	            bout.writeByte(GmodeModel.Vib);
	            bout.writeByte(BL);
	            break;

	   	     case 2:
	   	     case 3:
		        bout.writeByte(getKAERU);

	    	    // ステージ番号
	            bout.writeInt(clear_stage_num);

	            for(n = 0;n < 4;n++){
		            bout.writeInt(kaeru_record[n]);
	            }

	            // 得点
	            for(n = 0;n < STAGE_SUU;n++){
		            bout.writeInt(coin_record[n]);
		        }
		        break;
	   	     default: break;
	        }

            bout.flush();
    	    byte[] data = bs.toByteArray();

    	    rs.setRecord(id, data, 0, data.length);

    	    bout.close();
    	    bs.close();
        	rs.closeRecordStore();
    	}catch(RecordStoreFullException e){
		}catch(Exception e){
    	}
		synchronized (this){
		            System.gc();
    	}
    }

    // id 1: settings, id 2 and 3: progress of each volume
    private void loadRecord(int id){
    	RecordStore rs;
    	try{
    		// The store is not created here. Without one, the fields keep their current values.
    		rs = RecordStore.openRecordStore(RECORD_NAME, false);
    	}catch(Exception e){
    		return;
    	}

    	try{
            // The field order must match saveRecord and initRecord. A short record ends the read
            // early, and the fields read so far keep their new values.
            ByteArrayInputStream bs = new ByteArrayInputStream(rs.getRecord(id));
	        DataInputStream in = new DataInputStream(bs);
    	    int n = 0;

	        switch(id){
	        case 1:
	            Sound = in.readByte();
	            GmodeModel.Vib = in.readByte();
	            BL = in.readByte();
	            break;

	   	     case 2:
	   	     case 3:
		        getKAERU = in.readByte();

		        // ステージ番号
	            clear_stage_num = in.readInt();

	            for(n = 0;n < 4;n++){
	        	    kaeru_record[n] = in.readInt();
	            }

	            // 得点
	            for(n = 0;n < STAGE_SUU;n++){
		            coin_record[n] = in.readInt();
		        }
		        break;
   		     default: break;
	        }

	        in.close();
	        bs.close();
        	rs.closeRecordStore();
    	}catch(Exception e){
    	}
		synchronized (this){
		            System.gc();
    	}
    }

    // draws part of an image clipped to the screen; a negative width mirrors it
    public static void drawImage(Graphics g, Image img, int dst_x, int dst_y,
                                 int src_x, int src_y, int src_w, int src_h)
    {
        // Takes screen pixels with no scaling or offset. It trims the source rectangle to the
        // screen, and a negative width draws the region mirrored.
        boolean transform = false;

		if(img == null)
		{
			return;
		}

        if(src_w < 0)
        {
            transform = true;

            src_w = Math.abs(src_w);
        }

        // クリッピング計算
		if(dst_x     < 0){
		    // Example: dst_x -5 with width 16 becomes width 11 from source x+5, drawn at x 0.
		    src_w += dst_x;
		    src_x -= dst_x;
		    dst_x  = 0;
		}
		if(dst_x + src_w > GmodeSystem.screenWidth )
		{
		    src_w = GmodeSystem.screenWidth - dst_x;
		}

		if(dst_y     < 0)
		{
		    src_h += dst_y;
		    src_y -= dst_y;
		    dst_y  = 0;
		}
		if(dst_y + src_h > GmodeSystem.screenHeight )
		{
		    src_h = GmodeSystem.screenHeight - dst_y;
		}

    	// Nothing is drawn when trimming leaves no area.
    	if(src_w <= 0 || src_h <= 0){
    		return;
    	}

        g.setClip(dst_x, dst_y, src_w, src_h);
        if(transform == false)
    	{
            g.drawImage(img, dst_x - src_x, dst_y - src_y, Graphics.LEFT | Graphics.TOP);
        }
        else
        {
            // Mirroring draws the region through drawRegion with TRANS_MIRROR at the trimmed
            // destination.
            g.drawRegion(img, src_x,src_y, src_w, src_h, Sprite.TRANS_MIRROR, dst_x, dst_y, Graphics.LEFT | Graphics.TOP);
        }

        // The clip is reset to the whole screen, unlike the img[] overload, which resets to the
        // shifted 240x320 area.
        g.setClip(0, 0, GmodeSystem.screenWidth, GmodeSystem.screenHeight);
    }
}
