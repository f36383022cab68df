/*
 * Shared constants for a tile-based game: image slot indexes, screen and block sizes, game mode
 * codes, hit flag bits, packed pattern and sound codes, per-stage tables and help text. Interface
 * fields are implicitly static and final, so any class that implements this interface can use them
 * without qualification. The parallel tables must keep matching lengths, so a change to one needs
 * the same change to the others.
 */
package unnamed;

public interface kaerutenshiData
{
	public static final int SCALE			= 200;

	public static final int IMG_TITLE		= 26;
	public static final int IMG_ROGO		= 27;
	public static final int IMG_KAERU		= 28;
	public static final int IMG_FX			= 36;
	public static final int IMG_FONT		= 37;
	public static final int IMG_STAT		= 38;

	/**
	 * One more than IMG_STAT (38), so an array of IMG_MAX slots can be indexed by every IMG_ value
	 * declared above.
	 */
	public static final int IMG_MAX			= 39;

	public static final String RECORD_NAME	= "KAERUTENSHI";
    public static final int LOAD_BUFF_SIZE	= 27000;

	public static final int SCREEN_W		= 120;
	public static final int SCREEN_H		= 160;
	public static final int GAME_SCRN_W		= 128;
	public static final int GAME_SCRN_H		= 160;
	public static final int BLOCK_W			= 16;
	public static final int BLOCK_H			= 16;
	/**
	 * SCR_CHAR_X blocks of BLOCK_W pixels give 8 * 16 = 128, which equals GAME_SCRN_W.
	 */
	public static final int SCR_CHAR_X		= 8;
	public static final int SCR_CHAR_Y		= 12;
	public static final int V_SCREEN_W		= 160;
	/**
	 * Derived from the block grid: 16 * 12 = 192 pixels.
	 */
	public static final int V_SCREEN_H		= (BLOCK_H * SCR_CHAR_Y);
	/**
	 * The division is done at compile time: 65536 / 32 = 2048.
	 */
	public static final int MAX_MAP_SIZE	= (65536/(8*4));

	/**
	 * Mode codes are grouped in ranges, with 10s for loading and title, 20s for menu screens and
	 * 50s for in-game states.
	 */
	public static final int GAME_MODE_LOAD		= 10;
	public static final int GAME_MODE_TITLE		= 11;
	public static final int GAME_MODE_MENU		= 12;
	public static final int GAME_MODE_SELECT	= 20;
	public static final int GAME_MODE_RECORD	= 21;
	public static final int GAME_MODE_OPTION	= 22;
	public static final int GAME_MODE_HELP		= 23;

	public static final int GAME_MODE_START		= 50;
	public static final int GAME_MODE_FIELD		= 51;
	public static final int GAME_MODE_CLEAR		= 52;
	public static final int GAME_MODE_TIME_UP	= 53;
	public static final int GAME_MODE_RESULT	= 54;
	public static final int GAME_MODE_PAUSE		= 55;
	public static final int GAME_MODE_ALLCLEAR	= 56;
	public static final int GAME_MODE_ABOUT		= 57;

	/**
	 * Each flag is a distinct bit, so flags can be combined with OR and tested with AND; bits 0x10
	 * through 0x40 are left unassigned.
	 */
	public static final int HIT_NONE			= 0;
	public static final int HIT_ATTR1			= 0x0001;
	public static final int HIT_ATTR2			= 0x0002;
	public static final int HIT_ATTR3			= 0x0004;
	public static final int HIT_ATTR4			= 0x0008;
	public static final int HIT_WALLX			= 0x0080;

	public static final int PAT_FEATHER_G		= 0x026e011;
	public static final int PAT_FEATHER_S		= 0x026c011;
	public static final int PAT_SNUM			= 0x0260000;
	public static final int PAT_ZANKI			= 0x0260110;
	public static final int PAT_COIN			= 0x0262110;
	public static final int PAT_TIME			= 0x0264110;
	public static final int PAT_TIME_RR			= 0x0266100;
	public static final int PAT_TIME_RG			= 0x0267100;
	public static final int PAT_TIME_GG			= 0x0268100;
	public static final int PAT_CURSOR_L		= 0x024b011;
	public static final int PAT_CURSOR_R		= 0x024d011;
	public static final int PAT_ARROW_L			= 0x025c000;
	public static final int PAT_ARROW_R			= 0x025d000;
	public static final int PAT_ARROW_U			= 0x025e000;
	public static final int PAT_ARROW_D			= 0x025f000;
	public static final int PAT_ARROW2_L		= 0x025c210;
	public static final int PAT_ARROW2_R		= 0x025e210;

	public static final int SND_BGM_GAME		= 0x0001000;
	public static final int SND_BGM_HURRY		= 0x0001001;
	public static final int SND_BGM_MENU		= 0x0001002;
	public static final int SND_CLEAR			= 0x0001103;
	public static final int SND_DEATH			= 0x0001104;
	public static final int SND_CONG			= 0x0001105;
	public static final int SND_TITLE			= 0x0001106;
	public static final int SND_JUMP			= 0x0002107;
	public static final int SND_GET				= 0x0000108;
	public static final int SND_DASH			= 0x0002109;
	public static final int SND_CRASH			= 0x000310a;
	public static final int SND_SASARU			= 0x000310b;
	public static final int SND_1UP				= 0x000310c;
	public static final int SND_OK				= 0x000310d;
	public static final int SND_CANCEL			= 0x000310e;
	public static final int SND_CURSOR			= 0x000310f;
	/**
	 * Matches the 16 SND_ codes above and the 16 entries of snd_vol.
	 */
	public static final int SND_MAX				= 16;

	/**
	 * Holds SND_MAX entries; 127 is the largest value used.
	 */
	public static final int snd_vol[] =
	{
		127,127,127,127,127,100,127,127,55,
		127,127,127,127,60,60,60
	};

	/**
	 * Has STAGE_SUU entries and lines up index by index with map_name, so map1-1.map sits at the
	 * same index as "1-1".
	 */
	public static final String mapDataName[] =
	{
		"map1-1.map", "map1-2.map", "map1-3.map",
		"map2-1.map", "map2-2.map", "map2-3.map",
		"map3-1.map", "map3-2.map", "map3-3.map"
	};
	/**
	 * Changing the stage count means changing mapDataName and map_name to the same length.
	 */
	public static final int STAGE_SUU = 9;
	public static final String map_name[] =
	{
		"1-1", "1-2", "1-3",
		"2-1", "2-2", "2-3",
		"3-1", "3-2", "3-3"
	};

	/**
	 * Two rows of 18 values each, which is twice STAGE_SUU.
	 */
	public static final int map_time[][] =
	{
		{  75, 105,  75,  95,  75,  85,
		   75,  95, 100, 130,  80, 105,  80,  90,  80, 110, 105, 135 },
		{ 100,  90,  80,  70, 110, 100, 100, 100, 100, 100, 110, 110,
		  100, 110, 100, 110, 130, 140 }
	};

	/**
	 * Eleven rows of five values; each row adds 2 to one column, filling from the right. Row n
	 * therefore sums to 2n, so row 3, {0,0,0,2,4}, sums to 6 and row 10 sums to 20.
	 */
	public static final int timer_tbl[][] =
	{
		{ 0,0,0,0,0 },
		{ 0,0,0,0,2 },
		{ 0,0,0,0,4 },
		{ 0,0,0,2,4 },
		{ 0,0,0,4,4 },
		{ 0,0,2,4,4 },
		{ 0,0,4,4,4 },
		{ 0,2,4,4,4 },
		{ 0,4,4,4,4 },
		{ 2,4,4,4,4 },
		{ 4,4,4,4,4 }
	};

	/**
	 * Holds 38 entries, looked up by position.
	 */
	public static final int fontLED[] =
	{
		0xe8c62e, 0xc21084, 0x1e0ba1f, 0x1e0b83e,
		0x1294be2, 0x1e8783e, 0xe87a2e, 0x1f08884,
		0xe8ba2e, 0xe8bc2e, 0xe8c7f1, 0x1e8fa3e,
		0xf8420f, 0x1e8c63e, 0x1f87a1f, 0x1f87a10,
		0xf84e2f, 0x118fe31, 0x1f2109f, 0x1f1085c,
		0x13a6293, 0x108421f, 0x11dd631, 0x11cd671,
		0xe8c62e,0x1e8c7d0, 0xe8c66f,0x1e8c7d1,
		0xf8383e, 0x1f21084, 0x118c62e, 0x118c544, 
		0x118d771, 0x1151151, 0x1151084, 0x1f1111f, 
		0x421004, 0x7c00
	};

	/**
	 * Two pages of text: the first lists the controls and ends with an empty line, and the second
	 * explains the rules and the two play modes.
	 */
	public static final String help[][] =
	{
		{
			"操作方法：", "方向键上(2)：向上跳跃", "方向键左(4)：向左移动", "方向键右(6)：向右移动", ""
		},
		{
			"游戏说明：",
			"游戏过程中需要在规定的时",
			"间内获取钻石数量并到达指",
			"定位置进行通关，游戏提供",
			"难易程度不同的困难和简单",
			"两种模式，闯关模式需要从",
			"第一关开始进行游戏直到最", "后一关",
			"挑战模式可以选择任何一关",
			"已经通过的关卡"
		}
	};

	/**
	 * Taken from the array length (2), so adding a page updates it automatically.
	 */
	public static final int HELP_MAX = help.length;
}
