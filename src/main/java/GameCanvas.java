/*
 * Runs a two-lane running game on a 128×128 FullCanvas, with splash screens, LCDUI menus and a
 * five-entry high-score table. currentState picks what paint does. Splash, play and score states
 * draw on the canvas. Menu and form states build an LCDUI screen inside paint and make it current,
 * and commandAction maps their commands back to a new state, shows the canvas again and repaints.
 * In STATE_PLAY, gamePhase steps through countdown, running, crash, home, win and game over, each
 * timed against System.currentTimeMillis() on every paint. keyPressed edits playerState and the
 * pause clock, and challenge-mode times persist in the RecordStore "runTime".
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * 游戏画面
 */
public class GameCanvas extends FullCanvas implements CommandListener {

  /**
   *与按键对应的值
   */
  static final  int KEY_UP          = -1,
                    KEY_DOWN        = -2,
                    KEY_LEFT        = -3,
                    KEY_RIGHT       = -4,
                    KEY_FIRE        = -5,
                    KEY_SOFT_LEFT   = -6,
                    KEY_SOFT_RIGHT  = -7;

   /**
    * 背景状态
    */
   private static final int STATE_NAME_ENTRY  =96,
                            STATE_SCORE       =97,
                            STATE_RANK        =98,
                            STATE_MODE_MENU   =99,
                            STATE_SPLASH_A    =100,
                            STATE_COMPANY     =108,
                            STATE_SPLASH_B    =101,
                            STATE_MENU_MAIN   =102,
                            STATE_PLAY        =103,
                            STATE_GAME_MENU   =104,
                            STATE_HELP        =105,
                            STATE_SOUND       =106,
                            STATE_ABOUT       =107;

   //背景状态 初始为公司画面
   private int                currentState=STATE_COMPANY;

   //游戏阶段
  private static final int PHASE_START  = 200,
                           PHASE_COUNT  = 201,
                           PHASE_KNOCK  = 202,
                           PHASE_RUN    = 203,
                           PHASE_TUMBLE = 204,
                           PHASE_HOME   = 205,
                           PHASE_GAMEOVER = 206,
                           PHASE_WIN   = 207,
                           PHASE_ALLWIN= 208,
                           PHASE_CANE  = 209;

   /**
    * Sub-state used only while currentState is STATE_PLAY. It holds one of the PHASE_ constants,
    * paint and keyPressed both switch on it, and resetGame puts it back to PHASE_START.
    */
   private int         gamePhase=PHASE_START;//游戏阶段
  /**
   * Kept so the exit entries of both menus can call notifyDestroyed.
   */
  private MIDlet     midlet;//主MIDlet对象
  private Display    display;//显示类
  //本局成绩
  static   String currentEntry;
  /**
   * isTimerMode is true in challenge mode, where drawHud counts run time upward and game over
   * leads to the score screen instead of the main menu. isStopped is set by stopRun when a crash
   * starts, so drawHud stops adding seconds.
   */
  private boolean    isTimerMode=false,
                     isStopped=false;
  /**
   * Open only between openRecords and closeRecords. closeRecords sets it back to null, and
   * openRecords relies on that null to decide whether it must create and seed the store.
   */
  private RecordStore  recordStore     ;//纪录仓库
  /**
   * The five ranking records, best first. Each is a byte array holding two writeUTF strings, name
   * then MM:SS time, and slot i corresponds to record ID i+1 in the store.
   */
  private byte[][]   scores;//分数
  /**
   * Time string of the fifth-place record, read by drawScoreScreen to decide whether the last run
   * enters the table.
   */
  private String          savedScore;//分数
  /**
   * Name typed into nameField, padded with '-' before it is encoded into the table.
   */
  private String          playerName;//玩家姓名
  /**
   * Order matters: commandAction maps the selected index 0–5 of mainList to the mode menu, sound
   * settings, help, ranking, about and exit.
   */
  public static final String[] MENU_MAIN_ITEMS =
     {"新游戏","设置","帮助","排行榜","关于","退出游戏"};
  /**
   * Index 0 starts normal mode and index 1 challenge mode in commandAction.
   */
  public static final String[] MENU_MODE_ITEMS =
     {"普通模式","挑战模式"};
  /**
   * Indices 0–4 map to resume, sound settings, help, back to the main menu with resetGame, and
   * exit.
   */
  public static final String[] MENU_PAUSE_ITEMS =
     {"继续游戏","设置","帮助","回主菜单","退出游戏"};
  /**
   * Index 0 turns sound on and index 1 off; paint preselects the entry that matches soundOn.
   */
  public static final String[] MENU_SOUND_ITEMS =
     {"声音开","声音关"};
  /**
   * Shown in the help Form built by paint in STATE_HELP. The number keys 2, 8, 3 and 6 listed here
   * match the KEY_NUM checks in keyPressed.
   */
  private static final String  HELP_TEXT=
    "熊猫在树林里散步,突然接到了家里面的电话,看见他焦急的表情就知道一定出了什么大事件了,只见熊猫拼命向家里面跑过去,可是树林里有万千的障碍,需要小心才能顺利通过啊!\n\n"+
    "游戏分为普通模式和挑战模式两种:在普通模式中，游戏一共有十小关，全部通关后会有爆机画面；在挑战模式中，游戏速度会逐渐加快以考验玩家的反应，游戏结束后，玩家的成绩将记录在排行榜里。\n "+
    "游戏中:\n"+
    "数字键“2”:向上移动\n"+
    "数字键“8”:向下移动\n"+
    "数字键“3”:跳跃\n"+
    "数字键“6”:下蹲\n"+
    "左软键:确定或调出游戏中菜单\n"+
    "右软键:返回或暂停\n"+
    "示例发行公司平台业务客服信息：\n"+

    "\n示例发行公司平台：\n"+
    "http://games.publisher.example\n"+
    "客服电话：\n"+
    "000-00000000\n"+
    "客服E-mail：\n"+
    "support@publisher.example";
  /**
   * Appended to the about Form that paint builds in STATE_AFTER_ABOUT is selected, shown until its
   * back command returns to the main menu.
   */
  public static final String  ABOUT_TEXT=
             "发行商：示例发行公司\n"+
             "http://games.publisher.example\n\n"+
             "制作商：示例工作室\n"+
             "www.studio.example";

   //各种列表屏幕
   private List        modeList,//模式列表屏幕
                       mainList,//主界面列表屏幕
                       settingsList,//声音列表屏幕
                       pauseList;//停止时候列表屏幕
   /**
    * Remember the last selected entry so paint can preselect it when the list is shown again. Mode
    * selection resets pauseIndex to 0 for each new game.
    */
   private int         mainIndex=0,//当前位置
                       pauseIndex=0;//停止列表位置
   /**
    * Rebuilt on every paint of their state and set to null by their back handlers, so the previous
    * screen object is no longer referenced.
    */
   private Form        rankForm,//排行榜屏幕
                       helpForm,//帮助屏幕
                       aboutForm;//关于屏幕
   /**
    * commandAction tells screens apart by comparing both the Displayable and these Command
    * references, so each must be the instance attached to the screen now shown. backCommand is
    * shared by the about and name forms and listBackCommand by the mode and sound lists; the
    * Displayable check separates them.
    */
   private Command     helpBackCommand,//从帮助画面返回
                       saveOkCommand,//确定 保存玩家输入的名字
                       backCommand,//从关于界面和姓名输入界面返回的相关命令
                       listBackCommand;//从模式、声音等界面返回的相关命令
   //玩家姓名输入文本框
   public TextField    nameField;
   /**
    * Built in STATE_NAME_ENTRY and cleared once a name is saved or the entry is cancelled.
    */
   public Form         nameForm;
   /**
    * Mirrors SoundPlayer.muteFlag, which is 0 when sound is on and 1 when off; both are set from
    * the sound list.
    */
   private boolean     soundOn=true;//声音开
   public boolean      running=true;
   /**
    * One-shot flags for timed steps. While a flag is true, the next paint of that step records
    * stateStartTime (often loading or drawing something once) and clears the flag; the step sets
    * it true again when its delay ends. Steps sharing a flag also share stateStartTime, so a delay
    * started by one is seen by the others. inGame runs from mode selection until game over or
    * leaving to the main menu, and back handlers use it to return to the pause menu instead of the
    * main menu.
    */
   private boolean     flagCompanyReset=true,
                       flagTimerReset=true,
                       flagReset=true,
                       inGame =false,//是否处于游戏中
                       isPaused = false;//是否暂停
   /**
    * stateStartTime is the start of whichever timed step last claimed a one-shot flag.
    * runStartTime marks the last whole second counted by drawHud.
    */
   private long        stateStartTime=0,
                       runStartTime=0;
   /**
    * Current stage 1–10. It stays -1 until the first game, which tells mode selection to call
    * loadGameImages. Values above 5 allow double stones in pickObstacle, and finishing stage 10
    * leads to PHASE_ALLWIN. drawHud sets it to 9 in challenge mode once obstacleSpeed passes 12.
    */
   private int         stageIndex=-1;
   /**
    * clockStart is when running began, pushed forward by each pause's length so paused time is not
    * counted. pauseStart holds the moment the pause began and, briefly on resume, the pause
    * duration.
    */
   private long        clockStart=0,
                       pauseStart=0;
   /**
    * Whole seconds since clockStart as of the last drawTimer update. Any change in that value
    * lowers countdown by one.
    */
   private long        lastSecond=0;//记录最后一秒
   /**
    * Seconds shown by drawTimer in normal mode, starting at 20 and dropping one per elapsed
    * second. The stage itself ends in updateObstacle once more than 18 s have passed, not when
    * this reaches zero.
    */
   private int         countdown=20;//倒计时
   //以下定义了各种图片变量
   Image   imgUnused1,
           imgUnused2,
           imgUnused3,
           imgSplashA,//第一个屏幕
           imgSplashB,//第二个屏幕
           imgBbmf,//游戏开始得公司公告
           //背景有关变量
           downBackFrames[],
           //玩家预期准备动画
           img321,
           imgReady0,
           //玩家跑步动画
           imgRun,
           //背景天空
           imgRight1,
           imgRight2,
           imgLeft1,
           imgLeft2,
           imgSky,
           imgRunning,
           //障碍类
           imgStone,
           imgObstacle,
           imgBigTree,
           imgCane,
           imgCurrentObstacle,
           imgSecondStone,
           //撞到大树
           imgKnock1,
           imgKnock2,
           imgKnockHand,
           imgPandaKnock,
           //被石头绊倒
           imgUpTumble,
           imgUpTumble1,
           imgUpTumble2,
           imgDownTumble,
           //碰撞竹竿
           imgUpCane1,
           imgUpCane2,
           imgUpCane3,
           imgDownCane,
           //碰撞绳索
           imgDownTie,
           imgUpTie1,
           imgUpTie2,
           imgUpTie3,
           //玩家下蹲立起动画
           imgDownSquat,
           imgUpSquat,
           //玩家跳起来 下降时动画
           imgUpJump,
           imgDownJump,
           //定时器外框和数字
           imgTimerFrame,
           imgTimerNum,
           //关卡字母
           imgRound,
           imgRound0,
           //游戏结束
           imgGameOver,
           //玩家到屋门时手的3个动画
           imgDone1,imgDone2,imgDone3,
           //房子图片
           imgHome,
           //玩家按了暂停键
           imgPause,
           //游戏赢了一局
           imgWin,
           //游戏全部完成，十关全部赢了
           imgAllWin;

   /**
    * The size the drawing code is laid out for. drawSprite restores the clip to this area and
    * full-screen fills use it, while drawFrame and the scenery code write 128 directly.
    */
   private static final int
           SCREEN_WIDTH =  128,
           SCREEN_HEIGHT= 128;
   /**
    * Scroll state for the lower track strip. loadDownBackFrames sets both to twice the width of
    * the first tile; scrollBackground uses them.
    */
   int downBackStep,
       downBackOffset;
   /**
    * In PHASE_HOME the small player moves right by scrollStep each paint, and scrollX is the total
    * offset added to playerState[0].
    */
   int scrollStep=10,
       scrollX=0;
   /**
    * Small track player: [0] is x (20, never changed), [1] is top y (96 in the lower lane, 84 in
    * the upper), [2] is the lane (1 lower, 0 upper, compared with lastPattern). [3] is the action:
    * 1 run, 2 jump, 4 hit tree, 5 tumble, 6 home, 7 squat, 8 caught by cane. drawPlayerAnim and
    * drawTrackAnim both switch on [3].
    */
   int[] playerState=new int[4];
   /**
    * Fifty lane choices for successive obstacles, 0 for upper and 1 for lower. updateObstacle
    * walks it from a random start and wraps at 50, and drawCountdown picks that start with %50, so
    * the array must keep exactly 50 entries.
    */
   int[] obstaclePattern={0,1,0,0,1,1,0,1,1,0,1,0,1,0,1,0,1,0,0,1,0,1,0,1,1,0
       ,0,1,1,0,1,0,0,1,0,1,0,1,0,0,1,1,1,0,0,1,0,1,0,1};
   SoundPlayer       sound;
   /**
    * Created in initScreens and again each time STATE_RANK is painted; the rank back handler sets
    * it to null.
    */
   Command           rankBackCommand;
   Random            random;
   /**
    * obstacleType -1 means no obstacle is active, and the next updateObstacle picks one; 0 and 1
    * are stones, 2 the tree, 3 the cane. obstacleCombo keeps the last type in its ones digit and
    * how many times in a row it came up in its tens digit. tumbleType is 1 for a same-lane stone
    * and 2 for the second stone. frameToggle alternates the side scenery, and downBackIndex is the
    * first track tile drawn. countdownStep is 4 for the stage banner, then 3, 2 and 1 for the
    * countdown.
    */
   int obstacleType=-1,
       obstacleVariant=-2,
       obstacleCombo=0,
       tumbleType=0,
       frameToggle=1,//一个背景切换
       downBackIndex=0,//下层背景切换
       countdownStep = 4;
   /**
    * stepFlag is the one-shot flag for the 3-2-1 steps of drawCountdown, kept apart from
    * flagTimerReset. newRecordFlag is set by drawScoreScreen when the run beats fifth place, and
    * it chooses name entry over the main menu.
    */
   boolean stepFlag=true,//开始准备的切换
           newRecordFlag = false;
   /**
    * Seconds counted by drawHud in challenge mode; every fifth one raises obstacleSpeed.
    */
   int runTicks;
   /**
    * Challenge-mode run time kept as separate decimal digits. drawHud carries them by hand and
    * drawScoreScreen formats them into currentEntry. animFrame indexes the frames of the upper
    * close-up in drawPlayerAnim.
    */
   int minuteTens=0,//分钟十位
       minuteOnes=0,//分钟个位
       secondTens=0,//秒十位
       secondOnes=0,//秒个位
       animFrame=1;
   /**
    * Start time used only by the cane animation in drawPlayerAnim, paired with flagReset.
    */
   long animStartTime=0;
   /**
    * Anchor for the tumbling sprite in drawTrackAnim: the main obstacle's position for a same-lane
    * stone, or the second stone's position.
    */
   int tumbleX,
       tumbleY;
   /**
    * animStep cycles the four running frames of the small player and, during crashes, picks the
    * matching track sprite. playerX and playerY are the obstacle's left x and bottom y, since it
    * is drawn BOTTOM|LEFT; secondStoneX/Y belong to the second stone. Obstacles start at x 88 and
    * move obstacleSpeed pixels per paint in obstaclePhase 3, and phases 0–2 make a new obstacle
    * flash in place first.
    */
   int animStep=1,
       playerX=88,
       playerY=125,
       secondStoneX=88,
       secondStoneY=125,
       obstacleSpeed=12,
       obstaclePhase=0;
   /**
    * Next entry of obstaclePattern to use.
    */
   int patternIndex=0;
   /**
    * Lane of the current obstacle, 0 for upper and 1 for lower; a second stone sits in the other
    * lane. It is -1 before any obstacle is placed.
    */
   int lastPattern=-1;
   /**
    * Obstacle y before a cane was raised 15 px; stopRun puts it back.
    */
   int savedPlayerY;

   //为排行榜显示准备的信息
   static   StringBuffer rankText=new StringBuffer();

  /**
   * Takes the GameMIDlet so the canvas can find its Display and end the application from the
   * menus.
   */
  public GameCanvas(GameMIDlet midlet) {

    initScreens();
    this.sound=new SoundPlayer();
    this.midlet=midlet;
    display=Display.getDisplay(midlet);
    // Reads the store now, creating it with five placeholder records if it does not exist, so the
    // ranking screen has text before first use.
    buildRankText();
  }

  /**
   * 创建各种屏幕
   */
  private void initScreens() {
    // Unlike the other lists, the main list is built once and reused. paint still restores
    // mainIndex on it each time it is shown.
    this.mainList=
        new List("主菜单",List.IMPLICIT,MENU_MAIN_ITEMS,null);
    this.rankForm=new Form("排行榜");
    rankBackCommand=new Command("返回",
                                 Command.CANCEL,
                                 1);
    rankForm.addCommand(rankBackCommand);
    random=new Random();
  }

  /**
   * Each paint both draws and advances state. Timed screens compare System.currentTimeMillis()
   * with a start time recorded on their first paint, so they move on only when paint runs again
   * after the delay. Menu states draw nothing; they build an LCDUI screen and make it current,
   * which hides this canvas until commandAction shows it again.
   */
  protected void paint(Graphics g) {
    //界面由背景画面状态(currentState)控制
    switch (currentState) {
      // Builds a fresh name form with a 4-character field using the EMAILADDR constraint. Its OK
      // and back commands are handled in commandAction.
      case STATE_NAME_ENTRY:
        g.setColor(0xFFFFFF);
        g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
        nameForm=new Form("玩家保存");
        nameField=new TextField("请输入姓名:",null,4,TextField.EMAILADDR);
        nameForm.append(nameField);
        saveOkCommand=new Command("确定",Command.SCREEN,0);
        backCommand=new Command("返回",
                                Command.SCREEN,
                                1);
        nameForm.addCommand(saveOkCommand);
        nameForm.addCommand(backCommand);
        nameForm.setCommandListener(this);
        display.setCurrent(nameForm);
        break;
      case STATE_SCORE:
        //开始画分数
        drawScoreScreen(g);
        break;
      // Shows the text built by buildRankText, which is rebuilt after each saved score.
      case STATE_RANK:
        rankForm=new Form("排行榜");
        rankBackCommand=new Command("返回",
                                     Command.CANCEL,
                                     1);
        rankForm.addCommand(rankBackCommand);
        rankForm.setCommandListener(this);
        rankForm.append(rankText.toString());
        display.setCurrent(rankForm);
        break;
      // Each visit builds a new mode list; commandAction starts the game or returns on its back
      // command.
      case STATE_MODE_MENU:
        modeList=new List("游戏模式", List.IMPLICIT, MENU_MODE_ITEMS, null);
        listBackCommand=new Command("返回",
                                    Command.CANCEL,
                                    1);
        modeList.addCommand(listBackCommand);
        modeList.setCommandListener(this);
        display.setCurrent(modeList);
        break;
      // The image is drawn only on the first paint, guarded by flagTimerReset. After 2 s the image
      // reference is dropped and System.gc() is called before moving to the second splash.
      case STATE_SPLASH_A:
        //第一个完整画面
        if(flagTimerReset==true){
          g.setColor(0xFFFFFF);
          g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
          imgSplashA=loadImage("/images/qq.png");
          g.drawImage(imgSplashA, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
          flagTimerReset=false;
          stateStartTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - stateStartTime) > 2000L) {
          currentState = STATE_SPLASH_B;
          flagTimerReset = true;
          imgSplashA=null;
          System.gc();
        }//end of wait seconds
        break;
      // Same pattern as the first splash, guarded by flagReset instead. After 2 s it goes to the
      // main menu and clears inGame.
      case STATE_SPLASH_B:
        if(flagReset==true){
          g.setColor(0xFFFFFF);
          g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
          imgSplashB=loadImage("/images/splash.png");
          g.drawImage(imgSplashB, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
          flagReset=false;
          stateStartTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - stateStartTime) > 2000L) {
          currentState = STATE_MENU_MAIN;
          inGame = false;
          flagReset = true;
          imgSplashB=null;
          System.gc();
        }
        break;
      // Restores the last selection before showing the list, so returning from a submenu keeps the
      // cursor where it was.
      case STATE_MENU_MAIN:
        mainList.setSelectedIndex(mainIndex, true);
        mainList.setCommandListener(this);
        display.setCurrent(mainList);
        break;
      case STATE_PLAY:
        // While paused, only the pause image is drawn and none of the phase code runs, so nothing
        // moves. keyPressed shifts clockStart by the pause length; the other start times are left
        // as they are.
        if (isPaused) {
          g.drawImage(imgPause, 64, 59, Graphics.VCENTER | Graphics.HCENTER);
          break;
        }
        switch (gamePhase) {
          // Draws the scene with the countdown on top; drawCountdown switches to PHASE_COUNT when
          // the 3-2-1 ends.
          case PHASE_START:
            scrollBackground(g);
            drawBackground(g);
            drawPlayerAnim(g);
            drawTrackAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
            } else {
              drawTimer(g);
            }
            drawCountdown(g);
            break;
          case PHASE_COUNT:
            // Draw order gives depth. With the player in the upper lane (0) it is drawn first and
            // the obstacles over it; in the lower lane the obstacles go first and the player on
            // top. updateObstacle also runs checkCollision, which can change gamePhase during this
            // paint.
            scrollBackground(g);
            if (playerState[2] == 0) {
              drawTrackAnim(g);
              updateObstacle(g);
            } else {
              updateObstacle(g);
              drawTrackAnim(g);
            }
            drawBackground(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
              break;
            }
            drawTimer(g);
            break;
          // Crash phases stop scrolling: only the track scene, the close-up and the frame are
          // redrawn while the crash animations run on to PHASE_GAMEOVER.
          case PHASE_KNOCK:
            drawTrackAnim(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
              break;
            }
            drawTimer(g);
            break;
          case PHASE_TUMBLE:
            drawTrackAnim(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
              break;
            }
            drawTimer(g);
            break;
          // drawTrackAnim runs the player off the right edge past the house and then sets
          // PHASE_WIN.
          case PHASE_HOME:
            drawTrackAnim(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
              break;
            }
            drawTimer(g);
            break;
          // inGame is cleared on the first paint, so the game-over clip plays and the image loads
          // only once. After 3 s, challenge mode goes to STATE_SCORE, which resets the game itself
          // after showing the time; normal mode resets here and returns to the main menu.
          case PHASE_GAMEOVER:
            if (inGame) {
              sound.playClip(sound.clipGameOver);
              try {
                imgGameOver = Image.createImage("/images/gameover.png");
              } catch (IOException ex) {}
              inGame = false;
            }
            drawTrackAnim(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
            } else {
              drawTimer(g);
            }
            g.drawImage(imgGameOver, 64, 59, Graphics.VCENTER | Graphics.HCENTER);
            if (flagTimerReset) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset = false;
            }
            if (System.currentTimeMillis() - stateStartTime > 3000L) {
              flagTimerReset = true;
              if (isTimerMode) {
                currentState = STATE_SCORE;
              } else {
                currentState = STATE_MENU_MAIN;
                gamePhase = PHASE_START;
                imgGameOver = null;
                resetGame();
              }
            }
            break;
          // The win picture is loaded and drawn once on entry, after the hand images from the home
          // sequence are released. After 3 s the next stage starts, or after stage 10 the
          // all-clear screen appears.
          case PHASE_WIN:
            if (flagTimerReset) {
              imgDone1 = null;
              imgDone2 = null;
              imgDone3 = null;
              System.gc();
              try {
                imgWin = Image.createImage("/images/win.png");
              } catch (IOException ex) {}
              g.drawImage(imgWin, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
              stateStartTime = System.currentTimeMillis();
              flagTimerReset = false;
            }
            if (System.currentTimeMillis() - stateStartTime > 3000L) {
              imgWin = null;
              imgHome = null;
              System.gc();
              flagTimerReset = true;
              if (stageIndex == 10) {
                try {
                  imgAllWin = Image.createImage("/images/allwin.png");
                } catch (IOException ex) {}
                gamePhase = PHASE_ALLWIN;
              } else {
                resetGame();
                gamePhase = PHASE_START;
              }
              // stageIndex is raised after resetGame, so the speed set here overrides the 12 that
              // resetGame restores. Stages 1–3 keep 12, 4–6 run at 14 and 7–10 at 25. For example,
              // finishing stage 6 makes stageIndex 7, which is above 6, giving 25.
              stageIndex++;
              //关卡越高速度越快
              if (stageIndex > 6) {
                obstacleSpeed = 25;
              } else if (stageIndex > 3) {
                obstacleSpeed = 14;
              }
            }
            break;
          // Full-screen picture for clearing all ten stages, shown for 3 s before returning to the
          // main menu with a reset.
          case PHASE_ALLWIN:
            g.drawImage(imgAllWin, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (flagTimerReset) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset = false;
            }
            if (System.currentTimeMillis() - stateStartTime > 3000L) {
              flagTimerReset = true;
              inGame = false;
              currentState = STATE_MENU_MAIN;
              gamePhase = PHASE_START;
              resetGame();
            }
            break;
          // Cane crash: the same drawing as the other crash phases, with the cane animation in
          // drawPlayerAnim ending in game over.
          case PHASE_CANE:
            drawTrackAnim(g);
            drawPlayerAnim(g);
            drawFrame(g);
            if (isTimerMode) {
              drawHud(g);
              break;
            }
            drawTimer(g);
            break;
          default:
            break;
        }
        break;
      // Built fresh on each paint with the last pause selection preselected.
      case STATE_GAME_MENU:
        pauseList=new List("副菜单",List.IMPLICIT,MENU_PAUSE_ITEMS,null);
        pauseList.setSelectedIndex(pauseIndex, true);
        pauseList.setCommandListener(this);
        display.setCurrent(pauseList);
        break;
      case STATE_HELP:
        helpForm=new Form("帮助");
        helpForm.append(HELP_TEXT);
        helpBackCommand=new Command("返回",
                                    Command.CANCEL,
                                    1);
        helpForm.addCommand(helpBackCommand);
        helpForm.setCommandListener(this);
        display.setCurrent(helpForm);
        break;
      // The list opens on the entry matching the current sound setting.
      case STATE_SOUND:
        settingsList=new List("设置",List.IMPLICIT,MENU_SOUND_ITEMS,null);
        listBackCommand=new Command("返回",Command.CANCEL,1);
        settingsList.addCommand(listBackCommand);
        settingsList.setCommandListener(this);
        if (soundOn == true) {
          settingsList.setSelectedIndex(0, true);
        } else {
          settingsList.setSelectedIndex(1, true);
        }
        display.setCurrent(settingsList);
        break;
      case STATE_ABOUT:
        aboutForm=new Form("关于");
        aboutForm.append(ABOUT_TEXT);
        backCommand=new Command("返回",Command.CANCEL,1);
        aboutForm.addCommand(backCommand);
        aboutForm.setCommandListener(this);
        display.setCurrent(aboutForm);
        break;
      // Startup state. Besides showing the logo for 2 s, its first paint loads the track tiles and
      // sets the player's start position. It is the only place in this class that loads
      // downBackFrames.
      case STATE_COMPANY:
        if(flagCompanyReset==true){
          g.setColor(0xFFFFFF);
          g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
          imgBbmf=loadImage("/images/bbmf.png");
          g.drawImage(imgBbmf, 64, 64, Graphics.VCENTER | Graphics.HCENTER);
          flagCompanyReset=false;
          loadDownBackFrames();
          resetPlayerState();
          stateStartTime = System.currentTimeMillis();
        }//end of bbmf image
        if ((System.currentTimeMillis() - stateStartTime) > 2000L) {
          currentState = STATE_SPLASH_A;
          imgBbmf=null;
          flagCompanyReset=true;
          System.gc();
        }//end of wait two seconds
        break;
      default:
        break;
    }
  }

  public void showNotify() {
    if (this.currentState == STATE_PLAY) {
    }
  }

  /**
   * Clears the pause flag whenever the canvas is hidden, for example when a menu screen replaces
   * it.
   */
  public void hideNotify() {
    if (this.isPaused) {
      this.isPaused = false;
    }
  }

  /**
   * Routes first by source screen, then by command. Most branches set currentState, make the
   * canvas current and call repaint, because the next screen is built inside paint rather than
   * here.
   */
  public void commandAction(Command c, Displayable s) {
    if (s == mainList && c == List.SELECT_COMMAND) {
      mainIndex = mainList.getSelectedIndex();
      switch (mainIndex) {
        case 0:
          currentState=STATE_MODE_MENU;
          display.setCurrent(this);
          this.repaint();
          break;
        case 1:
          currentState=STATE_SOUND;
          display.setCurrent(this);
          this.repaint();
          break;
        case 2:
          currentState=STATE_HELP;
          display.setCurrent(this);
          this.repaint();
          break;
        case 3:
          currentState=STATE_RANK;
          display.setCurrent(this);
          this.repaint();
          break;
        case 4:
          currentState=STATE_ABOUT;
          display.setCurrent(this);
          this.repaint();
          break;
        case 5:
          this.midlet.notifyDestroyed();
          break;
        default:
          break;
      }//end of switch
    } else if (s == helpForm && c == helpBackCommand) {
      // Help is reachable from both menus, so inGame decides which one to return to.
      if (inGame==false) {
        currentState = STATE_MENU_MAIN;
      } else {
        currentState = STATE_GAME_MENU;
      }
      display.setCurrent(this);
      helpForm=null;
      this.repaint();
    } else if (s == modeList) {
      // A command other than select or saveOkCommand only acts if it is the back command; either
      // way the canvas is made current again below.
      if (c != List.SELECT_COMMAND && c != saveOkCommand) {
        if (c == listBackCommand) {
          modeList = null;
          currentState = STATE_MENU_MAIN;
        }
      } else {
        // Starting a game. stageIndex -1 means the game images were never loaded. Challenge mode
        // starts obstacles slower, at 7, and in obstaclePhase 3, so they move at once instead of
        // flashing first.
        inGame=true;
        currentState = STATE_PLAY;
        if (modeList.getSelectedIndex() == 0) {
          if (stageIndex==-1) {
            loadGameImages();
          }
          pauseIndex=0;
          stageIndex=1;
          countdownStep=4;
          isTimerMode=false;
        } else if (modeList.getSelectedIndex()==1) {
          if (stageIndex==-1) {
            loadGameImages();
          }
          stageIndex=1;
          obstacleSpeed=7;
          obstaclePhase=3;
          pauseIndex=0;
          countdownStep=4;
          isTimerMode=true;
        }
        // The timer frame image depends on the mode and is reloaded for each game. drawHud draws
        // it whole, while drawTimer clips it to 44×15.
        try {
          imgTimerFrame = null;
          if (isTimerMode) {
            imgTimerFrame= Image.createImage("/images/timer1.png");
          } else {
            imgTimerFrame = Image.createImage("/images/timer.png");
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
        modeList=null;
      }
      display.setCurrent(this);
      this.repaint();
      //开始处理声音设置
    } else if (s==settingsList
        && (c==List.SELECT_COMMAND
            || c==saveOkCommand)) {
      // The choice is stored in soundOn and the static SoundPlayer.muteFlag, then control returns
      // to whichever menu opened the settings.
      if (settingsList.getSelectedIndex()==0) {//声音开
        soundOn=true;
        SoundPlayer.muteFlag = 0;
      }
      if (settingsList.getSelectedIndex()==1) {//声音关
        soundOn=false;
        SoundPlayer.muteFlag = 1;
      }
      if (inGame==false) {
        currentState = STATE_MENU_MAIN;
      } else {
        currentState = STATE_GAME_MENU;
      }
      display.setCurrent(this);
      this.repaint();
    } else if (s==settingsList && c==listBackCommand) {
      if (inGame==false) {
        currentState = STATE_MENU_MAIN;
      } else {
        currentState = STATE_GAME_MENU;
      }
      display.setCurrent(this);
      this.repaint();
      //开始处理排行榜
    } else if (s==rankForm
        && c==rankBackCommand) {
      // Dropping both references lets paint rebuild the form with a new command on the next visit.
      rankForm=null;
      rankBackCommand=null;
      currentState = STATE_MENU_MAIN;
      display.setCurrent(this);
      this.repaint();
    } else if (s==nameForm) {
      // Relies on drawScoreScreen having just filled scores and currentEntry before name entry was
      // shown.
      if (c==saveOkCommand) {
        // The name is padded with '-' until its trimmed length reaches 4. For example, "ab"
        // becomes "ab--" and an empty name becomes "----".
        playerName=nameField.getString();
        while (playerName.trim().length()<4) {
          playerName+="-";
        }
        // The new entry overwrites fifth place and is bubbled upward: for each i from 3 down to 0,
        // it swaps with slot i when its time string compares greater. Zero-padded MM:SS strings of
        // equal width order like times, so "01:25" beats "00:40" because '1' > '0'. Equal times do
        // not swap, so the older entry stays ahead.
        scores[4]=encodeRecord(playerName,currentEntry);
        for (int i = 3; i >= 0; i--) {
          String scoreReset=null;
          try {
            ByteArrayInputStream bais =
                new ByteArrayInputStream(scores[i]);
            DataInputStream dis = new DataInputStream(bais);
            dis.readUTF();//姓名未用
            scoreReset=dis.readUTF();//分数
            dis.close();
            bais.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (currentEntry.compareTo(scoreReset) > 0) {
            byte[] temp = scores[i+1];
            scores[i+1] = scores[i];
            scores[i] = temp;
          }
        }
        // All five records are written back, then the ranking text is rebuilt so the ranking
        // screen shows the new order.
        writeRecords();
        nameForm = null;
        nameField=null;
        currentState=STATE_MENU_MAIN;
        buildRankText();
        System.gc();
        display.setCurrent(this);
        this.repaint();
        return;
      }
      // Cancelling discards the name and leaves the table unchanged.
      if (c==backCommand) {
        playerName="";
        nameForm = null;
        currentState=STATE_MENU_MAIN;
        nameField = null;
        display.setCurrent(this);
        this.repaint();
      }
    } else if (s==aboutForm && c==backCommand) {
      //开始处理关于 只是返回而已
      currentState=STATE_MENU_MAIN;
      aboutForm=null;
      display.setCurrent(this);
      this.repaint();
      //开始处理继续游戏
    } else if (s== pauseList && c==List.SELECT_COMMAND) {
      // Resuming only switches the state; the pause flag is handled by keyPressed and hideNotify.
      pauseIndex= pauseList.getSelectedIndex();
      switch (pauseIndex) {
        case 0:
          currentState=STATE_PLAY;
          display.setCurrent(this);
          this.repaint();
          break;
        case 1:
          currentState=STATE_SOUND;
          display.setCurrent(this);
          this.repaint();
          break;
        case 2:
          currentState=STATE_HELP;
          display.setCurrent(this);
          this.repaint();
          break;
        // Leaving mid-game clears inGame and resets the stage state. stageIndex stays as it is
        // until the next mode selection sets it to 1.
        case 3:
          //结束游戏 回主菜单
          inGame=false;
          currentState=STATE_MENU_MAIN;
          gamePhase=PHASE_START;
          display.setCurrent(this);
          resetGame();
          this.repaint();
          break;
        case 4:
          this.midlet.notifyDestroyed();
          break;
        default:
          break;
      }//end of switch
      pauseList=null;
    }//end of pauselist
  }//end of commandAction

  /**
   * Any key during the three splash states skips straight to the main menu and resets the flags
   * those states use. During play it handles lane changes, jump, squat, pause and the in-game
   * menu; after a crash only unpausing is accepted.
   */
  public void keyPressed(int keyCode) {
    switch (this.currentState) {
      case STATE_SPLASH_A:
      case STATE_SPLASH_B:
      case STATE_COMPANY:
        this.currentState = STATE_MENU_MAIN;
        //跳过闪屏时复原闪屏占用的标志
        flagTimerReset = true;
        flagReset = true;
        break;
      default:
        break;
    }
    if (this.currentState==STATE_PLAY) {
      switch (this.gamePhase) {
        case PHASE_START:
        case PHASE_COUNT:
          // Lane changes are allowed only while running, not mid-jump or mid-squat. Moving up
          // subtracts 12 from the top y and sets lane 0, so from the lower lane y 96 becomes 84.
          // Each key acts only if the player is in the other lane, so y cannot drift.
          if (playerState[3]==1) {
            if (keyCode==KEY_UP && playerState[2]==1) {
              playerState[1]-=12;
              playerState[2]=0;
            }
            if (keyCode==KEY_DOWN && playerState[2]==0) {
              playerState[1]+=12;
              playerState[2]=1;
            }
            if (keyCode==KEY_NUM2 && playerState[2]==1) {//2
              playerState[1]-=12;
              playerState[2]=0;
            }
            if (keyCode==KEY_NUM8 && playerState[2]==0) {//8
              playerState[1]+=12;
              playerState[2]=1;
            }
          }
          // Jump and squat are ignored during the countdown. They set action 2 or 7, which
          // drawTrackAnim turns back into running after 200 ms. checkCollision lets a jump clear
          // stones and a squat clear the cane.
          if (this.gamePhase!=PHASE_START) {
            if (keyCode==KEY_NUM3) {//3 跳跃
              playerState[3]=2;
            }
            if (keyCode==KEY_NUM6) {//6 下蹲
              playerState[3]=7;
            }
          }
          // Resuming adds the pause length to clockStart so the normal-mode clock skips paused
          // time. For example, pausing at 10 000 ms and resuming at 13 000 ms moves clockStart 3
          // 000 ms later.
          if (keyCode==KEY_SOFT_RIGHT) {
            //暂停或继续，暂停的时间累计到计时起点
            if (isPaused == true) {
              isPaused=false;
              pauseStart=System.currentTimeMillis()-pauseStart;
              clockStart +=pauseStart;
            } else {
              pauseStart=System.currentTimeMillis();
              isPaused =true;
            }
          }
          // The in-game menu is reachable only when not paused. The state change takes effect when
          // paint next runs.
          if ((isPaused==false) && (keyCode==KEY_SOFT_LEFT)) {
            //调出游戏中的菜单
            currentState=STATE_GAME_MENU;
          }
          break;
        case PHASE_KNOCK:
        case PHASE_TUMBLE:
        case PHASE_CANE:
          // After a crash the run is already over, so only leaving pause is handled, with the same
          // clockStart correction.
          if (keyCode==KEY_SOFT_RIGHT && isPaused) {
            isPaused=false;
            pauseStart=System.currentTimeMillis()-pauseStart;
            clockStart +=pauseStart;
          }
          break;
        default:
          break;
      }//end of phases
    }//end of playing game
  }//end of keypressed

  /**
   * Returns null instead of throwing when the resource cannot be loaded for any reason.
   */
  public static Image loadImage(String name) {
    Image img = null;
    try {
      img = Image.createImage(name);
    } catch (Exception e) {
    }
    return img;
  }

  //从图片中截取一块绘制
  void drawSprite(Graphics g, int x, int y, Image img, int xx, int yy, int width, int height) {
    // Clips to the target rectangle and draws the whole sheet shifted by the source offset, so
    // only the wanted cell shows. For example, target 49,60 with source 60,25 draws the sheet at
    // -11,35. The clip is then reset to the full screen, which later drawing depends on.
    g.setClip(x, y, width, height);
    g.drawImage(img, x-xx, y-yy, 0);
    g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
  }//end of get frame

  /**
   * Prepares a fresh stage: it releases crash, home and win images, reloads what a stage needs,
   * zeroes clocks and obstacle state, and returns to PHASE_START. It sets obstacleSpeed to 12 and
   * leaves stageIndex and isTimerMode alone, so callers that need another speed set it afterwards.
   */
  public void resetGame() {
    imgKnock1=null;
    imgKnock2=null;
    imgKnockHand=null;
    imgPandaKnock=null;
    imgUpTumble=null;
    imgUpTumble1=null;
    imgUpTumble2=null;
    imgDownTumble=null;
    imgUpCane1=null;
    imgUpCane2=null;
    imgUpCane3=null;
    imgDownCane=null;
    imgDownTie=null;
    imgUpTie1=null;
    imgUpTie2=null;
    imgUpTie3=null;
    imgGameOver=null;
    imgDone1=null;
    imgDone2=null;
    imgDone3=null;
    imgHome=null;
    imgWin=null;
    imgAllWin=null;
    imgRunning=null;
    imgRun=null;
    imgCurrentObstacle=null;//当前障碍
    imgSecondStone=null;
    System.gc();

    try {
      img321= Image.createImage("/images/321.png");
      imgReady0=Image.createImage("/images/ready0.png");
      imgRunning=Image.createImage("/images/running.png");
      imgRun=Image.createImage("/images/run.png");
      //关卡字母
      imgRound=Image.createImage("/images/round.png");
      imgRound0=Image.createImage("/images/round0.png");
      imgStone=Image.createImage("/images/stone.png");
      imgBigTree=Image.createImage("/images/bigtree.png");
      imgCane=Image.createImage("/images/cane.png");
      imgDownSquat=Image.createImage("/images/downsquat.png");
      imgUpSquat=Image.createImage("/images/upsquat.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Setting animStep and animFrame to 1 restarts the running cycles, and obstacleType -1 makes
    // the first running paint pick a new obstacle.
    minuteTens=0;
    minuteOnes=0;
    secondTens=0;
    secondOnes=0;
    isStopped=false;
    resetPlayerState();
    frameToggle=1;
    scrollX=0;
    countdown=20;
    animStep=1;
    animFrame=1;
    playerX=88;
    playerY=125;
    secondStoneX=88;
    secondStoneY=125;
    obstacleSpeed=12;
    obstaclePhase=0;
    patternIndex=0;
    lastPattern=-1;
    obstacleType=-1;
    obstacleVariant=-2;
    obstacleCombo=0;
    flagReset=true;
    gamePhase=PHASE_START;
  }

  /**
   * Loads, besides the per-stage images, the images resetGame never reloads: sky, side scenery,
   * jump, pause and timer digits. It is called once, on the first game. An IOException is
   * swallowed, so any images after the failing one stay unloaded.
   */
  public void loadGameImages() {
    try {
      imgBbmf=null;//至此真正开始加载游戏图片
      imgSplashA=null;
      imgSplashB=null;
      System.gc();
      img321= Image.createImage("/images/321.png");
      imgReady0=Image.createImage("/images/ready0.png");
      imgRun=Image.createImage("/images/run.png");
      //天空
      imgLeft1=Image.createImage("/images/left1.png");
      imgLeft2=Image.createImage("/images/left2.png");
      imgRight1=Image.createImage("/images/right1.png");
      imgRight2=Image.createImage("/images/right2.png");
      imgSky=Image.createImage("/images/sky.png");
      imgRunning=Image.createImage("/images/running.png");
      imgStone=Image.createImage("/images/stone.png");
      imgBigTree=Image.createImage("/images/bigtree.png");
      imgCane=Image.createImage("/images/cane.png");
      imgUpJump=Image.createImage("/images/upjump.png");
      imgDownJump=Image.createImage("/images/downjump.png");
      imgPause=Image.createImage("/images/pause.png");
      imgRound=Image.createImage("/images/round.png");
      imgRound0=Image.createImage("/images/round0.png");
      imgTimerNum=Image.createImage("/images/timernum.png");
      imgDownSquat=Image.createImage("/images/downsquat.png");
      imgUpSquat=Image.createImage("/images/upsquat.png");
    } catch (IOException ex) {
    }
  }

  /**
   * Puts the small player at x 20 with top y 96, in the lower lane, running.
   */
  public void resetPlayerState() {
    playerState[0]=20;
    playerState[1]=96;
    playerState[2]=1;//lower
    playerState[3]=1;//running
  }//reset player

  /**
   * Loads the five track tiles downback0 to downback4 and sets both scroll values to twice the
   * first tile's width. If any load fails, the exception is swallowed and the scroll values are
   * not set.
   */
  public void loadDownBackFrames() {
    try {
      downBackFrames = new Image[5];
      for (int ii = 0; ii < 5; ii++) {
        downBackFrames[ii] = Image.createImage("/images/downback"+ii+".png");
      }
      downBackStep=downBackFrames[0].getWidth()*2;
      downBackOffset=downBackFrames[0].getWidth()*2;
      return;
    } catch (Exception ex) {}
  }

  /**
   * Chooses the next obstacle type at random from 0–3, so stones (types 0 and 1) come up half the
   * time, and points imgCurrentObstacle at its image. From stage 6 on, a type-0 stone gets a
   * second stone in two cases out of three.
   */
  public void pickObstacle() {
    obstacleType=(Math.abs(random.nextInt()))%4;
    //0 1 stone 2 tree 3 cane
    switch (obstacleType) {
      case 0:
      case 1:
        imgCurrentObstacle=imgStone;
        break;
      case 2:
        imgCurrentObstacle=imgBigTree;
        break;
      case 3:
        imgCurrentObstacle=imgCane;
        break;
      default:
        break;
    }
    imgSecondStone=null;
    if (stageIndex>5 && obstacleType==0) {
      obstacleVariant=(Math.abs(random.nextInt()))%3;
      if (obstacleVariant==0 || obstacleVariant==1) {imgSecondStone=imgStone;}
    }//stage index>5
    //同一种障碍连续出现的次数记在十位
    if (obstacleCombo%10==obstacleType) {
      // The tens digit counts the run: a first 2 gives 12, a second gives 22, and a third is
      // rejected by setting obstacleType to -1. updateObstacle then picks again on the next paint,
      // so no type appears three times running. Types 0 and 1 count separately even though both
      // are stones.
      if (obstacleCombo/10==2) {obstacleType=-1;}
      else {obstacleCombo+=10;}
    } else {
      // A new type starts its count at one; for example, type 3 after any other type gives 13.
      obstacleCombo=obstacleType;
      obstacleCombo+=10;
    }
  }//pick obstacle

  /**
   * Called when a crash begins. It halts obstacles and the challenge clock, restarts the animation
   * counters at 1 for the crash animations, lowers a raised cane back to its lane and frees the
   * squat images.
   */
  public void stopRun() {
    isStopped=true;
    obstacleSpeed=0;
    animFrame=1;
    animStep=1;
    if (obstacleType==3) {playerY=savedPlayerY;}
    imgDownSquat=null;
    imgUpSquat=null;
    System.gc();
  }

  /**
   * Collision uses x only: an obstacle hits when its x lies strictly between the player's x and
   * x+20, which is 21–39 with the player at 20. The player's lane decides which obstacle counts:
   * the main one when the lanes match, the second stone when they differ. At speed 12 the obstacle
   * is checked at 88, 76, 64, 52, 40 and 28, so it hits at 28.
   */
  public void checkCollision() {
    if (imgSecondStone!=null && playerX>playerState[0] && secondStoneX<playerState[0]+20
        && playerState[2]!=lastPattern && playerState[3]!=2) {
      // The tumble images load on the first hit frame only; flagReset guards this until resetGame
      // sets it back to true.
      if (flagReset==true) {
        try {
          imgUpTumble=Image.createImage("/images/uptumble.png");
          imgUpTumble1=Image.createImage("/images/uptumble1.png");
          imgUpTumble2=Image.createImage("/images/uptumble2.png");
          imgDownTumble=Image.createImage("/images/downtumble.png");
        } catch (IOException ex) {}
        flagReset=false;
      }
      // Reached only when not jumping; the player tumbles at the second stone's position, and
      // stopRun has already frozen the obstacles.
      playerState[3]=5;
      stopRun();
      tumbleType=2;
      tumbleX=secondStoneX;
      tumbleY=secondStoneY;
      imgObstacle=null;
      imgBigTree=null;
      imgCane=null;
      System.gc();
      gamePhase=PHASE_TUMBLE;
    }
    //player the same
    if (playerX>playerState[0] && playerX<playerState[0]+20
        && (playerState[2]==lastPattern)) {
      // Same-lane hits depend on the type: jumping clears stones, nothing avoids the tree, and
      // squatting clears the cane. Images the crash will not use are released before its animation
      // images load.
      switch (obstacleType) {
        //stone
        case 0:
        case 1:
          if (playerState[3]!=2) {
            if (flagReset==true) {
              try {
                sound.playClip(sound.clipHit);
                imgObstacle=null;
                imgBigTree=null;
                imgCane=null;
                stopRun();
                System.gc();
                imgUpTumble=Image.createImage("/images/uptumble.png");
                imgUpTumble1=Image.createImage("/images/uptumble1.png");
                imgUpTumble2=Image.createImage("/images/uptumble2.png");
                imgDownTumble=Image.createImage("/images/downtumble.png");
              } catch (IOException ex) {}
              flagReset=false;
            }
            playerState[3]=5;
            tumbleType=1;
            tumbleX=playerX;
            tumbleY=playerY;
            gamePhase=PHASE_TUMBLE;
          }
          break;
        case 2://big tree
          if (flagReset==true) {
            imgStone=null;
            imgObstacle=null;
            imgCane=null;
            stopRun();
            System.gc();
            try {
              sound.playClip(sound.clipHit);
              imgKnock1=Image.createImage("/images/knock1.png");
              imgKnock2=Image.createImage("/images/knock2.png");
              imgKnockHand=Image.createImage("/images/knockhand.png");
              imgPandaKnock=Image.createImage("/images/pandaknock.png");
            } catch (IOException ex) {}
            flagReset=false;
          }
          // Unlike stones and the cane, the tree sets PHASE_KNOCK whatever the player's action.
          playerState[3]=4;
          gamePhase=PHASE_KNOCK;
          break;
        case 3://cane
          if (playerState[3]!=7) {
            if (flagReset==true) {
              sound.playClip(sound.clipHit);
              imgStone=null;
              imgObstacle=null;
              imgBigTree=null;
              imgRun=null;
              imgRunning=null;
              stopRun();
              System.gc();
              try {
                imgUpCane1=Image.createImage("/images/upcane1.png");
                imgUpCane2=Image.createImage("/images/upcane2.png");
                imgUpCane3=Image.createImage("/images/upcane3.png");
                imgDownCane=Image.createImage("/images/downcane.png");
                imgUpTie1=Image.createImage("/images/uptie1.png");
                imgUpTie2=Image.createImage("/images/uptie2.png");
                imgUpTie3=Image.createImage("/images/uptie3.png");
                imgDownTie=Image.createImage("/images/downtie.png");
              } catch (IOException ex) {}
              flagReset=false;
            }
            // flagReset is set back to true at once because the cane animation in drawPlayerAnim
            // uses it as its own start-time flag.
            playerState[3]=8;
            flagReset=true;
            gamePhase=PHASE_CANE;
          }
          break;
        default:
          break;
      }//end of case
    }//end of same
  }

  /**
   * Draws the upper scene's sky tiles every 16 px from x 30. Each call switches between the two
   * side-scenery frames, so consecutive paints show them in turn.
   */
  public void drawBackground(Graphics g) {
    for (int ii=0; ii<5; ii++) {
      g.drawImage(imgSky, 30+ii*16, 5, Graphics.TOP | Graphics.LEFT);
    }
    switch (frameToggle) {
      case 1:
        g.drawImage(imgLeft1, 0, 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgRight1, 128, 5, Graphics.TOP | Graphics.RIGHT);
        frameToggle=2;
        break;
      case 2:
        g.drawImage(imgLeft2, 0, 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgRight2, 128, 5, Graphics.TOP | Graphics.RIGHT);
        frameToggle=1;
        break;
      default:
        break;
    }
  }

  /**
   * Moves the track strip by rotating which of the five tiles sits in each 32-px slot.
   * downBackOffset drops by downBackStep each call, and only an exact zero advances the tile index
   * and resets the offset to 64. So 64 must be a multiple of the step: with a step of 64 the strip
   * advances every call, with 32 every other call.
   */
  public void scrollBackground(Graphics g) {
    downBackOffset -= downBackStep;
    if (downBackOffset==0) {
      downBackOffset=64;
      downBackIndex++;
    }
    // The index wraps after five tiles, matching the five loaded frames.
    if (downBackIndex==5) {downBackIndex=0;}
    for (int ii = 0; ii < 5; ii++) {
      g.drawImage(downBackFrames[(downBackIndex+ii)%5],
                  0+ii*32, 77, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Runs the pre-start sequence from countdownStep. Step 4 shows the stage banner, skipped in
   * challenge mode; steps 3, 2 and 1 each show a cell of img321 for 1.5 s under the ready banner.
   * Normal mode therefore waits about 5.5 s before running begins, challenge mode about 4.5 s.
   */
  public void drawCountdown(Graphics g) {
    if (countdownStep!=4) {drawSprite(g,34,20,imgReady0,0,0,62,32);}
    switch (countdownStep) {
      case 1:
        drawSprite(g,49,60,img321,60,25,27,33);
        if (stepFlag==true) {
          stateStartTime = System.currentTimeMillis();
          stepFlag=false;
        }
        // End of the countdown: running starts at a random point in obstaclePattern and both
        // clocks start now. The countdown images are freed here; resetGame reloads them.
        if ((System.currentTimeMillis()-stateStartTime)>1500L) {
          countdownStep =4;
          stepFlag=true;
          playerState[3]=1;
          patternIndex=(Math.abs(random.nextInt()))%50;
          gamePhase=PHASE_COUNT;
          runStartTime=System.currentTimeMillis();
          clockStart=System.currentTimeMillis();
          img321=null;
          imgReady0=null;
          System.gc();
        }
        break;
      case 2:
        drawSprite(g,49,60,img321,31,25,29,35);
        if (stepFlag==true) {
          stateStartTime = System.currentTimeMillis();
          stepFlag=false;
        }
        if ((System.currentTimeMillis()-stateStartTime)>1500L) {
          countdownStep =1;
          stepFlag=true;
        }
        break;
      case 3:
        drawSprite(g,49,60,img321,0,25,31,39);
        if (stepFlag==true) {
          System.gc();
          stateStartTime = System.currentTimeMillis();
          stepFlag=false;
        }
        if ((System.currentTimeMillis() - stateStartTime) > 1500L) {
          countdownStep =2;
          stepFlag=true;
        }
        break;
      case 4:
        // Challenge mode has no stage banner, so it drops straight to step 3 and frees the banner
        // images.
        if (isTimerMode) {
          countdownStep--;
          imgRound=null;
          imgRound0=null;
          System.gc();
          break;
        }
        drawReadyAnim(g);
        break;
      default:
        break;
    }
  }

  /**
   * Shows the challenge time for 2 s. On the first paint it reads the table, formats the run as
   * MM:SS in currentEntry and compares it with fifth place; for example, 1 min 5 s gives "01:05",
   * which beats the seeded "00:00". After 2 s it resets the game and opens name entry if the time
   * placed, otherwise the main menu.
   */
  private void drawScoreScreen(Graphics g) {
    g.setColor(0);
    g.fillRect(0,0, SCREEN_WIDTH, SCREEN_HEIGHT);
    g.setColor(0x0000FF);
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
    g.drawString("你的成绩是:",25,30,Graphics.TOP|Graphics.LEFT);
    // The tens of minutes and the rest of the time are drawn as two strings, 10 px apart.
    g.drawString(""+minuteTens,40,60,Graphics.TOP|Graphics.LEFT);
    g.drawString(minuteOnes+":"+secondTens+secondOnes,50,60,Graphics.TOP|Graphics.LEFT);
    if (flagTimerReset==true) {
      readRecords();
      try {
        //第5名的成绩
        ByteArrayInputStream bais =
            new ByteArrayInputStream(scores[4]);
        DataInputStream dis = new DataInputStream(bais);
        dis.readUTF();//姓名未用
        savedScore=dis.readUTF();//分数
        dis.close();
        bais.close();
        // minuteTens*10+minuteOnes is added as ints before ":" is appended, so 1 and 2 give "12:".
        // With no tens, a "0" is put in front instead, keeping the string five characters wide for
        // the string comparisons.
        if (minuteTens==0) {
          currentEntry="0"+minuteOnes+":"+secondTens+secondOnes;
        } else {
          currentEntry=minuteTens*10+minuteOnes+":"+secondTens+secondOnes;
        }
        if (currentEntry.compareTo(savedScore)>0) {
          newRecordFlag =true;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      flagTimerReset=false;
      stateStartTime = System.currentTimeMillis();
    }//end of set timer reset parameter
    if ((System.currentTimeMillis() - stateStartTime) > 2000L) {
      flagTimerReset=true;
      //将玩家的状态全部复原,准备下一轮游戏
      gamePhase=PHASE_START;
      resetGame();
      if (newRecordFlag==false) {
        currentState = STATE_MENU_MAIN;
      } else {
        currentState=STATE_NAME_ENTRY;
      }
      newRecordFlag =false;
    }
  }

  /**
   * Draws a black border plus a bar at y 71–78. The bar splits the screen into the upper close-up
   * from drawPlayerAnim and the lower track from drawTrackAnim, whose tiles start at y 77. paint
   * calls this after both, so the bars sit on top of them.
   */
  public void drawFrame(Graphics g) {
    g.setColor(0,0,0);
    //drawing black rectangle frame
    g.fillRect(0, 0, 128, 6);
    g.fillRect(0, 71, 128, 8);
    g.fillRect(0, 122, 128, 6);

    g.fillRect(0, 0, 6, 128);
    g.fillRect(122, 0, 6, 128);
  }

  /**
   * Normal-mode stage banner: a label from imgRound0 plus the stage number cut from imgRound, with
   * stage 10 built from two cells. After 1 s it lowers countdownStep to 3 and frees both images,
   * which resetGame reloads for the next stage.
   */
  public void drawReadyAnim(Graphics g) {
    drawSprite(g,40,25,imgRound0,0,0,47,21);
    switch (stageIndex) {
      case 1:
        drawSprite(g,60,48,imgRound,11,12,9,12);
        break;
      case 2:
        drawSprite(g,59,48,imgRound,20,12,11,12);
        break;
      case 3:
        drawSprite(g,59,48,imgRound,31,12,11,12);
        break;
      case 4:
        drawSprite(g,59,48,imgRound,42,12,11,13);
        break;
      case 5:
        drawSprite(g,60,48,imgRound,0,25,10,11);
        break;
      case 6:
        drawSprite(g,59,48,imgRound,10,25,11,12);
        break;
      case 7:
        drawSprite(g,60,48,imgRound,21,25,10,12);
        break;
      case 8:
        drawSprite(g,60,48,imgRound,31,25,10,12);
        break;
      case 9:
        drawSprite(g,60,48,imgRound,41,25,10,12);
        break;
      case 10:
        drawSprite(g,55,48,imgRound,11,12,9,12);
        drawSprite(g,66,48,imgRound,0,12,11,12);
        break;
      default:
        break;
    }
    if (flagTimerReset==true) {
      stateStartTime = System.currentTimeMillis();
      flagTimerReset=false;
    }
    if ((System.currentTimeMillis() - stateStartTime) > 1000L) {
      flagTimerReset=true;
      countdownStep--;
      imgRound = null;
      imgRound0 = null;
      System.gc();
    }
  }//end of draw ready

  /**
   * Challenge-mode clock. In PHASE_COUNT, once more than a second has passed since runStartTime,
   * it adds a second, and every fifth second raises obstacleSpeed by one. From the starting 7, the
   * speed passes 12 after 30 s, which sets stageIndex to 9 and so allows double stones. Digits
   * carry at 10 seconds, 6 tens of seconds and 10 minutes.
   */
  public void drawHud(Graphics g) {
    g.drawImage(imgTimerFrame,74,6,0);
    drawSprite(g,105,9,imgTimerNum,0,0,1,7);
    //处理时间读取更新当前状态
    switch (this.gamePhase) {
      case PHASE_COUNT:
        if (isStopped==false) {
          if ((System.currentTimeMillis()-runStartTime)>1000L) {
            secondOnes++;
            runTicks++;
            if (runTicks%5==0) {obstacleSpeed++;}
            if (obstacleSpeed>12) {
              stageIndex=9;
            }
            runStartTime=System.currentTimeMillis();
          }
        }
        if (secondOnes>9) {
          secondTens++;
          secondOnes=0;
        }
        if (secondTens>5) {
          minuteOnes++;
          secondTens=0;
        }
        if (minuteOnes>9) {
          minuteTens++;
          minuteOnes=0;
        }
        break;
      default:
        break;
    }//end of switch phase
    // Each digit maps to its cell in imgTimerNum: 0 at x 1, 1 at x 6 (2 px wide), 2 at 8, then
    // steps of 5 up to 7 at 33, 8 at 39 (6 px wide) and 9 at 44.
    switch (secondOnes) {
      case 0:
        drawSprite(g,115,9,imgTimerNum,1,0,5,7);
        break;
      case 1:
        drawSprite(g,115,9,imgTimerNum,6,0,2,7);
        break;
      case 2:
        drawSprite(g,115,9,imgTimerNum,8,0,5,7);
        break;
      case 3:
        drawSprite(g,115,9,imgTimerNum,13,0,5,7);
        break;
      case 4:
        drawSprite(g,115,9,imgTimerNum,18,0,5,7);
        break;
      case 5:
        drawSprite(g,115,9,imgTimerNum,23,0,5,7);
        break;
      case 6:
        drawSprite(g,115,9,imgTimerNum,28,0,5,7);
        break;
      case 7:
        drawSprite(g,115,9,imgTimerNum,33,0,5,7);
        break;
      case 8:
        drawSprite(g,115,9,imgTimerNum,39,0,6,7);
        break;
      case 9:
        drawSprite(g,115,9,imgTimerNum,44,0,5,7);
        break;
      default:
        break;
    }
    // Tens of seconds never exceed 5 because of the carry above.
    switch (secondTens) {
      case 0:
        drawSprite(g,108,9,imgTimerNum,1,0,5,7);
        break;
      case 1:
        drawSprite(g,108,9,imgTimerNum,6,0,2,7);
        break;
      case 2:
        drawSprite(g,108,9,imgTimerNum,8,0,5,7);
        break;
      case 3:
        drawSprite(g,108,9,imgTimerNum,13,0,5,7);
        break;
      case 4:
        drawSprite(g,108,9,imgTimerNum,18,0,5,7);
        break;
      case 5:
        drawSprite(g,108,9,imgTimerNum,23,0,5,7);
        break;
      default:
        break;
    }
    switch (minuteOnes) {
      case 0:
        drawSprite(g,99,9,imgTimerNum,1,0,5,7);
        break;
      case 1:
        drawSprite(g,99,9,imgTimerNum,6,0,2,7);
        break;
      case 2:
        drawSprite(g,99,9,imgTimerNum,8,0,5,7);
        break;
      case 3:
        drawSprite(g,99,9,imgTimerNum,13,0,5,7);
        break;
      case 4:
        drawSprite(g,99,9,imgTimerNum,18,0,5,7);
        break;
      case 5:
        drawSprite(g,99,9,imgTimerNum,23,0,5,7);
        break;
      case 6:
        drawSprite(g,99,9,imgTimerNum,28,0,5,7);
        break;
      case 7:
        drawSprite(g,99,9,imgTimerNum,33,0,5,7);
        break;
      case 8:
        drawSprite(g,99,9,imgTimerNum,39,0,6,7);
        break;
      case 9:
        drawSprite(g,99,9,imgTimerNum,44,0,5,7);
        break;
      default:
        break;
    }
    switch (minuteTens) {
      case 0:
        drawSprite(g,92,9,imgTimerNum,1,0,5,7);
        break;
      case 1:
        drawSprite(g,92,9,imgTimerNum,6,0,2,7);
        break;
      case 2:
        drawSprite(g,92,9,imgTimerNum,8,0,5,7);
        break;
      case 3:
        drawSprite(g,92,9,imgTimerNum,13,0,5,7);
        break;
      case 4:
        drawSprite(g,92,9,imgTimerNum,18,0,5,7);
        break;
      case 5:
        drawSprite(g,92,9,imgTimerNum,23,0,5,7);
        break;
      default:
        break;
    }
  }//end of draw hud

  /**
   * Normal-mode countdown display. During PHASE_START it draws a fixed 20: the cell for 2 at x 108
   * and the cell for 0 at x 115. In the later phases each change in whole seconds elapsed since
   * clockStart lowers countdown by one.
   */
  public void drawTimer(Graphics g) {
    drawSprite(g,97,6,imgTimerFrame,0,0,44,15);
    switch (this.gamePhase) {
      case PHASE_START:
        drawSprite(g,115,9,imgTimerNum,1,0,5,7);
        drawSprite(g,108,9,imgTimerNum,8,0,5,7);
        lastSecond=((System.currentTimeMillis()-clockStart)/1000L);
        break;
      case PHASE_COUNT:
      case PHASE_KNOCK:
      case PHASE_RUN:
      case PHASE_TUMBLE:
      case PHASE_HOME:
      case PHASE_GAMEOVER:
      case PHASE_WIN:
      case PHASE_CANE:
        // Comparing whole seconds rather than counting paints ties the count to real time, however
        // often paint runs.
        if (lastSecond != (System.currentTimeMillis()-clockStart)/1000L) {
          countdown--;
          lastSecond =(System.currentTimeMillis()-clockStart)/1000L;
        }//end of starting to count
        // For 10 and above, the tens digit goes at x 108 and drawOnesDigit adds the ones at 115.
        // Below 10 a single digit is drawn at x 112, and at zero or below a 0 is drawn there.
        if (countdown>0) {
          switch (countdown/10) {
            case 0:
              switch (countdown%10) {
                case 0:
                  drawSprite(g,112,9,imgTimerNum,1,0,5,7);
                  break;
                case 1:
                  drawSprite(g,112,9,imgTimerNum,6,0,2,7);
                  break;
                case 2:
                  drawSprite(g,112,9,imgTimerNum,8,0,5,7);
                  break;
                case 3:
                  drawSprite(g,112,9,imgTimerNum,13,0,5,7);
                  break;
                case 4:
                  drawSprite(g,112,9,imgTimerNum,18,0,5,7);
                  break;
                case 5:
                  drawSprite(g,112,9,imgTimerNum,23,0,5,7);
                  break;
                case 6:
                  drawSprite(g,112,9,imgTimerNum,28,0,5,7);
                  break;
                case 7:
                  drawSprite(g,112,9,imgTimerNum,33,0,5,7);
                  break;
                case 8:
                  drawSprite(g,112,9,imgTimerNum,39,0,6,7);
                  break;
                case 9:
                  drawSprite(g,112,9,imgTimerNum,44,0,5,7);
                  break;
                default:
                  break;
              }
              break;
            case 1:
              drawSprite(g,108,9,imgTimerNum,6,0,2,7);
              drawOnesDigit(g);
              break;
            case 2:
              drawSprite(g,108,9,imgTimerNum,8,0,5,7);
              drawOnesDigit(g);
              break;
            case 3:
              drawSprite(g,108,9,imgTimerNum,23,0,5,7);
              drawOnesDigit(g);
              break;
            case 4:
              drawSprite(g,108,9,imgTimerNum,18,0,5,7);
              drawOnesDigit(g);
              break;
            case 5:
              drawSprite(g,108,9,imgTimerNum,23,0,5,7);
              drawOnesDigit(g);
              break;
            default:
              break;
          }
          break;
        }
        drawSprite(g,112,9,imgTimerNum,1,0,5,7);
        break;
      default:
        break;
    }//end of switch phase
  }//end of draw timer

  //倒计时个位数字
  private void drawOnesDigit(Graphics g) {
    // Draws the ones digit of countdown at x 115, using the same cell table as drawHud.
    switch (countdown%10) {
      case 0:
        drawSprite(g,115,9,imgTimerNum,1,0,5,7);
        break;
      case 1:
        drawSprite(g,115,9,imgTimerNum,6,0,2,7);
        break;
      case 2:
        drawSprite(g,115,9,imgTimerNum,8,0,5,7);
        break;
      case 3:
        drawSprite(g,115,9,imgTimerNum,13,0,5,7);
        break;
      case 4:
        drawSprite(g,115,9,imgTimerNum,18,0,5,7);
        break;
      case 5:
        drawSprite(g,115,9,imgTimerNum,23,0,5,7);
        break;
      case 6:
        drawSprite(g,115,9,imgTimerNum,28,0,5,7);
        break;
      case 7:
        drawSprite(g,115,9,imgTimerNum,33,0,5,7);
        break;
      case 8:
        drawSprite(g,115,9,imgTimerNum,39,0,6,7);
        break;
      case 9:
        drawSprite(g,115,9,imgTimerNum,44,0,5,7);
        break;
      default:
        break;
    }
  }

  /**
   * Upper close-up animation chosen by playerState[3]. Running advances one of four frames per
   * paint, while the crash and home animations advance on timers and end by changing gamePhase.
   * The tumble and cane sequences also raise animStep, which drawTrackAnim reads to show the
   * matching frame on the lower track.
   */
  public void drawPlayerAnim(Graphics g) {
    switch (playerState[3]) {
      case 1://默认状态
        // Each running frame is assembled from four cells of the imgRunning sheet at positions
        // that shift between frames.
        switch (animFrame) {
          case 1:
            drawSprite(g,37,9,imgRunning,0,0,67,63);
            drawSprite(g,48,39,imgRunning,48,63,42,22);
            drawSprite(g,90,40,imgRunning,92,0,25,31);
            drawSprite(g,25,55,imgRunning,67,0,18,17);
            animFrame++;
            break;
          case 2:
            drawSprite(g,39,15,imgRunning,0,0,67,63);
            drawSprite(g,48,45,imgRunning,0,63,48,25);
            drawSprite(g,95,45,imgRunning,92,0,25,31);
            drawSprite(g,27,62,imgRunning,67,0,18,17);
            animFrame++;
            break;
          case 3:
            drawSprite(g,23,7,imgRunning,0,0,67,63);
            drawSprite(g,35,38,imgRunning,48,63,42,22);
            drawSprite(g,84,53,imgRunning,67,46,18,17);
            drawSprite(g,5,40,imgRunning,67,17,25,29);
            animFrame++;
            break;
          case 4:
            drawSprite(g,24,15,imgRunning,0,0,67,63);
            drawSprite(g,33,44,imgRunning,0,63,48,25);
            drawSprite(g,85,62,imgRunning,67,46,18,17);
            drawSprite(g,5,45,imgRunning,67,17,25,29);
            animFrame=1;
            break;
          default:
            break;
        }
        break;
      case 2://跳起
        g.drawImage(imgUpJump,24,8,Graphics.TOP | Graphics.LEFT);
        break;
      // Tree hit: frame 1 lasts 50 ms and frames 2–4 last 100 ms each. The last frame holds 500 ms
      // before game over, and stays there if inGame is already false.
      case 4://撞到大树
        switch (animFrame) {
          case 1:
            g.drawImage(imgKnock1,0,8,Graphics.TOP | Graphics.LEFT);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              flagTimerReset=true;
              animFrame++;
            }
            break;
          case 2:
            g.drawImage(imgLeft1, 0, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgRight1, 128, 5, Graphics.TOP | Graphics.RIGHT);
            drawSprite(g,3,30,imgKnockHand,0,32,26,37);
            drawSprite(g,100,15,imgKnockHand,0,0,23,32);
            g.drawImage(imgKnock2,64,40,Graphics.VCENTER | Graphics.HCENTER);
            if (flagTimerReset==true) {
              flagTimerReset=false;
              stateStartTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - stateStartTime) > 100L) {
              flagTimerReset=true;
              animFrame++;
            }
            break;
          case 3:
            g.drawImage(imgLeft1, 0, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgRight1, 128, 5, Graphics.TOP | Graphics.RIGHT);
            drawSprite(g,3,30,imgKnockHand,26,32,26,37);
            drawSprite(g,100,15,imgKnockHand,23,0,29,32);
            g.drawImage(imgKnock2,64,40,Graphics.VCENTER | Graphics.HCENTER);
            if (flagTimerReset==true) {
              flagTimerReset=false;
              stateStartTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - stateStartTime) > 100L) {
              flagTimerReset=true;
              animFrame++;
            }
            break;
          case 4:
            g.drawImage(imgLeft1, 0, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgRight1, 128, 5, Graphics.TOP | Graphics.RIGHT);
            drawSprite(g,3,30,imgKnockHand,0,32,26,37);
            drawSprite(g,100,15,imgKnockHand,0,0,23,32);
            g.drawImage(imgKnock2,64,40,Graphics.VCENTER | Graphics.HCENTER);
            if (flagTimerReset==true) {
              flagTimerReset=false;
              stateStartTime = System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - stateStartTime) > 100L) {
              flagTimerReset=true;
              animFrame++;
            }
            break;
          case 5:
            g.drawImage(imgLeft1, 0, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(imgRight1, 128, 5, Graphics.TOP | Graphics.RIGHT);
            drawSprite(g,3,30,imgKnockHand,26,32,26,37);
            drawSprite(g,100,15,imgKnockHand,23,0,29,32);
            g.drawImage(imgKnock2,64,40,Graphics.VCENTER | Graphics.HCENTER);
            if (inGame==true) {
              if (flagTimerReset==true) {
                flagTimerReset=false;
                stateStartTime = System.currentTimeMillis();
              }
              if ((System.currentTimeMillis() - stateStartTime) > 500L) {
                flagTimerReset=true;
                gamePhase=PHASE_GAMEOVER;
              }
            }
            break;
          default:
            break;
        }
        break;
      // Tumble: three 50 ms frames, with animStep going 1, 2, 3 to change the lower sprite as
      // well, then a 1 s hold before game over, where animFrame is set to 0.
      case 5://绊倒
        for (int ii=0; ii<5; ii++) {
          g.drawImage(imgSky, 30+ii*16, 5, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(imgLeft1,0,5,Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgRight1,128,5,Graphics.TOP | Graphics.RIGHT);
        switch (animFrame) {
          case 1:
            g.drawImage(imgUpTumble,62,71,Graphics.BOTTOM | Graphics.HCENTER);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame++;
              animStep++;
              flagTimerReset=true;
            }
            break;
          case 2:
            g.drawImage(imgUpTumble1,62,71,Graphics.BOTTOM | Graphics.HCENTER);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame++;
              animStep++;
              flagTimerReset=true;
            }
            break;
          case 3:
            g.drawImage(imgUpTumble2,62,71,Graphics.BOTTOM | Graphics.HCENTER);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame++;
              flagTimerReset=true;
            }
            break;
          case 4:
            if (inGame==true) {
              if (flagTimerReset==true) {
                stateStartTime = System.currentTimeMillis();
                flagTimerReset=false;
              }
              if ((System.currentTimeMillis() - stateStartTime) > 1000L) {
                animFrame=0;
                flagTimerReset=true;
                gamePhase=PHASE_GAMEOVER;
              }
            }//end of over
            break;
          default:
            break;
        }
        break;
      // The home hand frames play at 50 ms each. done3 is loaded only after done1 and done2 are
      // released, and frame 4 frees it. Case 0 is treated like frame 1.
      case 6://到家
        for (int ii=0; ii<5; ii++) {
          g.drawImage(imgSky, 30+ii*16, 5, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(imgLeft1,0,5,Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgRight1,128,5,Graphics.TOP | Graphics.RIGHT);
        switch (animFrame) {
          case 0:
          case 1:
            g.drawImage(imgDone1,4,6,Graphics.TOP | Graphics.LEFT);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame=2;
              flagTimerReset=true;
              imgDone1=null;
            }
            break;
          case 2:
            g.drawImage(imgDone2,0,6,Graphics.TOP | Graphics.LEFT);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame=3;
              flagTimerReset=true;
              try {
                imgDone1=null;
                imgDone2=null;
                System.gc();
                imgDone3=Image.createImage("/images/done3.png");
              } catch (IOException ex) {}
            }
            break;
          case 3:
            g.drawImage(imgDone3,0,6,Graphics.TOP | Graphics.LEFT);
            if (flagTimerReset==true) {
              stateStartTime = System.currentTimeMillis();
              flagTimerReset=false;
            }
            if ((System.currentTimeMillis() - stateStartTime) > 50L) {
              animFrame=4;
              flagTimerReset=true;
            }
            break;
          case 4:
            imgDone3=null;
            System.gc();
            break;
          default:
            break;
        }//end of done
        break;
      // Only the upper squat image is drawn here; drawTrackAnim ends the squat after 200 ms.
      case 7://下蹲
        g.drawImage(imgUpSquat,24,24,Graphics.TOP | Graphics.LEFT);
        break;
      // Cane: times itself with flagReset and animStartTime instead of the shared flag. Frames
      // last 100 ms and raise animStep 1 to 4 for the lower sprite, each freeing the images it no
      // longer needs. imgUpCane1 is kept because frame 4 draws it again, holding 1 s before game
      // over.
      case 8://被竹竿绊倒
        for (int ii=0; ii<5; ii++) {
          g.drawImage(imgSky, 30+ii*16, 5, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(imgLeft1,0,5,Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgRight1,128,5,Graphics.TOP | Graphics.RIGHT);
        switch (animFrame) {
          case 1:
            g.drawImage(imgUpTie1,64,74,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawImage(imgUpCane1,64,6,Graphics.HCENTER | Graphics.TOP);
            if (flagReset==true) {
              flagReset=false;
              animStartTime=System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - animStartTime) > 100L) {
              animFrame++;
              animStep++;
              flagReset=true;
              imgUpTie1=null;
              System.gc();
            }
            break;
          case 2:
            g.drawImage(imgUpTie2,64,74,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawImage(imgUpCane2,64,-20,Graphics.HCENTER | Graphics.TOP);
            if (flagReset==true) {
              flagReset=false;
              animStartTime=System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - animStartTime) > 100L) {
              animFrame++;
              animStep++;
              flagReset=true;
              imgUpTie2=null;
              imgUpCane2=null;
              System.gc();
            }
            break;
          case 3:
            g.drawImage(imgUpTie3,64,74,Graphics.HCENTER | Graphics.BOTTOM);
            g.drawImage(imgUpCane3,64,6,Graphics.HCENTER | Graphics.TOP);
            if (flagReset==true) {
              flagReset=false;
              animStartTime=System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - animStartTime) > 100L) {
              animFrame++;
              animStep++;
              flagReset=true;
              imgUpTie3=null;
              imgUpCane3=null;
              System.gc();
            }
            break;
          case 4:
            g.drawImage(imgUpCane1,64,6,Graphics.HCENTER | Graphics.TOP);
            if (flagReset==true) {
              flagReset=false;
              animStartTime=System.currentTimeMillis();
            }
            if ((System.currentTimeMillis() - animStartTime) > 1000L) {
              gamePhase=PHASE_GAMEOVER;
              flagReset=true;
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
  }

  /**
   * Lower-track drawing chosen by playerState[3]. Running and the run home call repaint after each
   * frame, which requests the next paint and keeps these animations moving. Jump and squat last
   * 200 ms on the shared flagTimerReset before returning to running. Crash cases draw the tiles
   * unscrolled in order 0–4, with the obstacle frozen where it hit.
   */
  public void drawTrackAnim(Graphics g) {
    switch (playerState[3]) {
      case 1:
        switch (animStep) {
          case 1:
            drawSprite(g,playerState[0],playerState[1],imgRun,0,0,28,26);
            animStep++;
            this.repaint();
            break;
          case 2:
            drawSprite(g,playerState[0],playerState[1],imgRun,30,0,26,26);
            animStep++;
            this.repaint();
            break;
          case 3:
            drawSprite(g,playerState[0],playerState[1],imgRun,0,27,27,27);
            animStep++;
            this.repaint();
            break;
          case 4:
            drawSprite(g,playerState[0],playerState[1],imgRun,28,26,26,27);
            animStep=1;
            this.repaint();
            break;
          default:
            break;
        }//end of animstep
        break;
      case 2:
        // The jump frame is drawn 10 px above the running position.
        g.drawImage(imgDownJump,playerState[0],playerState[1]-10,Graphics.TOP | Graphics.LEFT);
        if (flagTimerReset==true) {
          stateStartTime = System.currentTimeMillis();
          flagTimerReset=false;
        }
        if ((System.currentTimeMillis() - stateStartTime) > 200L) {
          playerState[3]=1;
          flagTimerReset=true;
        }
        break;
      case 4:
        for (int ii=0; ii<5; ii++) {
          g.drawImage(downBackFrames[ii], 0+ii*32, 77,
                      Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(imgCurrentObstacle,playerX,playerY,Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(imgPandaKnock,playerX+12,playerY-35,Graphics.TOP | Graphics.LEFT);
        break;
      case 5:
        for (int ii=0; ii<5; ii++) {
          g.drawImage(downBackFrames[ii], 0+ii*32, 77,
                      Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(imgCurrentObstacle,playerX,playerY,Graphics.BOTTOM | Graphics.LEFT);
        if (imgSecondStone!=null) {
          g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);
        }
        switch (animStep) {
          case 1:
            drawSprite(g,tumbleX+5,tumbleY-40,imgDownTumble,50,5,30,27);
            break;
          case 2:
            drawSprite(g,tumbleX+9,tumbleY-23,imgDownTumble,0,18,48,20);
            break;
          case 3:
            drawSprite(g,tumbleX+9,tumbleY-20,imgDownTumble,0,0,50,18);
            break;
          default:
            break;
        }//end of animstep
        break;
      case 6:
        for (int ii=0; ii<5; ii++) {
          g.drawImage(downBackFrames[ii], 0+ii*32, 77,
                      Graphics.TOP | Graphics.LEFT);
        }
        // The back of the house is drawn before the player and its front part after, so the player
        // passes between them.
        drawSprite(g,60,77,imgHome,0,10,58,35);
        //跑出屏幕后进入过关画面
        if (playerState[0]+scrollX>128) {
          // Reached once playerState[0]+scrollX passes 128. Starting from x 20 with scrollStep 10,
          // that takes 11 paints, after which a further 1 s leads to PHASE_WIN.
          animStep=1;
          if (flagTimerReset==true) {
            stateStartTime = System.currentTimeMillis();
            flagTimerReset=false;
          }
          if ((System.currentTimeMillis()-stateStartTime)>1000L) {
            imgStone=null;
            imgObstacle=null;
            imgBigTree=null;
            imgCurrentObstacle=null;
            imgSecondStone=null;
            System.gc();
            flagTimerReset=true;
            gamePhase=PHASE_WIN;
          }
        }
        switch (animStep) {
          case 1:
            drawSprite(g,playerState[0]+scrollX,playerState[1],imgRun,0,0,28,26);
            animStep++;
            this.repaint();
            scrollX+=scrollStep;
            break;
          case 2:
            drawSprite(g,playerState[0]+scrollX,playerState[1],imgRun,30,0,26,26);
            animStep++;
            scrollX+=scrollStep;
            this.repaint();
            break;
          case 3:
            drawSprite(g,playerState[0]+scrollX,playerState[1],imgRun,0,27,27,27);
            animStep++;
            scrollX+=scrollStep;
            this.repaint();
            break;
          case 4:
            drawSprite(g,playerState[0]+scrollX,playerState[1],imgRun,28,26,26,27);
            animStep=1;
            scrollX+=scrollStep;
            this.repaint();
            break;
          default:
            break;
        }//end of one cycle of animstep
        drawSprite(g,90,77,imgHome,58,0,41,45);
        break;
      case 7:
        g.drawImage(imgDownSquat,playerState[0],playerState[1]+5,Graphics.TOP | Graphics.LEFT);
        if (flagTimerReset==true) {
          stateStartTime = System.currentTimeMillis();
          flagTimerReset=false;
        }
        if ((System.currentTimeMillis() - stateStartTime) > 200L) {
          playerState[3]=1;
          flagTimerReset=true;
        }
        break;
      case 8:
        for (int ii=0; ii<5; ii++) {
          g.drawImage(downBackFrames[ii], 0+ii*32, 77,
                      Graphics.TOP | Graphics.LEFT);
        }
        switch (animStep) {//draw tie and cane
          case 1:
            drawSprite(g,playerX,playerY-37,imgDownTie,0,0,28,32);
            drawSprite(g,playerX,playerY-47,imgDownCane,25,0,33,31);
            break;
          case 2:
            drawSprite(g,playerX-3,playerY-38,imgDownTie,28,0,38,35);
            drawSprite(g,playerX-13,playerY-47,imgDownCane,25,0,33,31);
            break;
          case 3:
            drawSprite(g,playerX-3,playerY-30,imgDownTie,66,0,40,25);
            drawSprite(g,playerX-13,playerY-47,imgDownCane,25,0,33,31);
            break;
          case 4:
            drawSprite(g,playerX-5,playerY-25,imgDownTie,106,0,47,17);
            drawSprite(g,playerX-15,playerY-45,imgDownCane,0,0,25,31);
            break;
          default:
            break;
        }//end of animstep
        break;
      default:
        break;
    }
  }//end of draw track anim

  /**
   * Switches to the home sequence: frees the obstacle and squat images, plays clipHome, loads the
   * first two hand frames and the house, and restarts animFrame at 1.
   */
  public void loadDoneImages() {
    try {
      imgDownSquat=null;
      imgUpSquat=null;
      imgObstacle=null;
      imgBigTree=null;
      imgCane=null;
      imgStone=null;
      System.gc();
      sound.playClip(sound.clipHome);
      imgDone1=Image.createImage("/images/done1.png");
      imgDone2=Image.createImage("/images/done2.png");
      imgHome=Image.createImage("/images/home.png");
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    animFrame=1;
  }//end of done images

  /**
   * Drives the current obstacle. With none active, it picks one and places it from the next
   * obstaclePattern entry: lane 0 puts it at y 115 with any second stone at 125, lane 1 the
   * reverse, and a cane is raised 15 px. Otherwise it checks collisions while running, then steps
   * obstaclePhase: draw, wait 50 ms without drawing, draw, then move left by obstacleSpeed each
   * paint.
   */
  public void updateObstacle(Graphics g) {
    if (obstacleType==-1) {
      pickObstacle();
      if (obstaclePattern[patternIndex]==0) {
        playerY=115;
        secondStoneY=125;
      } else {
        playerY=125;
        secondStoneY=115;
      }
      if (obstacleType==3) {
        savedPlayerY=playerY;
        playerY-=15;
      }
      lastPattern=obstaclePattern[patternIndex];
      patternIndex++;
      if (patternIndex==50) {patternIndex=0;}
    } else {
      if (gamePhase==PHASE_COUNT) {
        checkCollision();
      }
      switch (obstaclePhase) {
        case 0:
          // Whichever object has the smaller bottom y is drawn first, so the lower-lane object
          // overlaps the upper one.
          if (imgSecondStone!=null && secondStoneY<playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          g.drawImage(imgCurrentObstacle,playerX,playerY,Graphics.BOTTOM | Graphics.LEFT);
          if (imgSecondStone!=null && secondStoneY>playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          obstaclePhase++;
          break;
        case 1:
          if (flagTimerReset==true) {
            stateStartTime = System.currentTimeMillis();
            flagTimerReset=false;
          }
          if ((System.currentTimeMillis() - stateStartTime) > 50L) {
            flagTimerReset=true;
            obstaclePhase++;
          }
          break;
        case 2:
          if (imgSecondStone!=null && secondStoneY<playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          g.drawImage(imgCurrentObstacle,playerX,playerY,Graphics.BOTTOM | Graphics.LEFT);
          if (imgSecondStone!=null && secondStoneY>playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          obstaclePhase++;
          break;
        case 3:
          playerX -= obstacleSpeed;
          secondStoneX -= obstacleSpeed;
          if (imgSecondStone!=null && secondStoneY<playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          g.drawImage(imgCurrentObstacle,playerX,playerY,Graphics.BOTTOM | Graphics.LEFT);
          if (imgSecondStone!=null && secondStoneY>playerY) {g.drawImage(imgSecondStone,secondStoneX,secondStoneY,Graphics.BOTTOM | Graphics.LEFT);}
          // Past x -30 the obstacle has left the screen: it returns to 88, and obstacleType -1
          // forces a new pick. In normal mode, if more than 18 s have passed since clockStart, the
          // run ends here and the home sequence starts. Challenge mode sends new obstacles
          // straight to the moving phase.
          if (playerX < -30) {
            //普通模式下跑满18秒就到家
            if (!isTimerMode && (System.currentTimeMillis()-clockStart)/1000L>18L) {
              loadDoneImages();
              gamePhase=PHASE_HOME;
              playerState[3]=6;
            }
            playerX=88;
            secondStoneX=88;
            if (isTimerMode==true) {
              obstaclePhase=3;
            } else {
              obstaclePhase=0;
            }
            obstacleType=-1;
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Opens the "runTime" store without creating it. If that fails, it creates the store and adds
   * five "Anon"/"00:00" records, which in a new store receive record IDs 1–5, the IDs readRecords
   * and writeRecords use.
   */
  private void openRecords() {
    try {
      recordStore = RecordStore.openRecordStore("runTime",false);
    } catch (Exception ex) {
    }

    if (recordStore == null) {
      try {
        recordStore = RecordStore.openRecordStore("runTime",true);
        String[] names=new String[5];
        String[] times=new String[5];
        for (int i1 = 0; i1 < 5; i1++) {
          names[i1]="Anon";
          times[i1]="00:00";
        }
        for (int i1 = 0; i1 < 5; i1++) {
          byte[] bytes =
              encodeRecord(
                  names[i1],
                  times[i1]);
          recordStore.addRecord(bytes, 0, bytes.length);
        }
        return;
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Writes the name and then the score with writeUTF; this is the record format decoded by
   * formatRecord, drawScoreScreen and the name save. Returns null if encoding fails.
   */
  private byte[] encodeRecord(String name, String score) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      dos.writeUTF(name);
      dos.writeUTF(score);
      dos.flush();
      byte[] bytes = baos.toByteArray();
      dos.close();
      baos.close();
      return bytes;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Decodes one record into "name --- score"; returns null if the bytes cannot be read as two UTF
   * strings.
   */
  private String formatRecord(byte[] data) {
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(data);
      DataInputStream dis = new DataInputStream(bais);
      String name = dis.readUTF();
      String score = dis.readUTF();
      dis.close();
      bais.close();
      StringBuffer sb = new StringBuffer();
      sb.append(name);
      sb.append(" --- ");
      sb.append(score);
      return sb.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Does nothing when no store is open. Otherwise it closes the store and clears the reference, so
   * the next openRecords opens it again.
   */
  private void closeRecords() {
    if (this.recordStore == null) {
      return;
    }
    try {
      this.recordStore.closeRecordStore();
      this.recordStore = null;
      System.gc();
    } catch (Exception ex) {
    }
  }

  /**
   * Replaces each row of scores with getRecord(i+1). On a read error the loop stops, and the
   * remaining rows keep the arrays allocated here.
   */
  private void readRecords() {
    this.scores = new byte[5][8];
    this.openRecords();
    try {
      for (int i = 0; i < this.scores.length; i++) {
        this.scores[i] = recordStore.getRecord(i+1);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    this.closeRecords();
  }

  /**
   * Writes slot i back to record ID i+1, so record order stays equal to rank order.
   */
  private void writeRecords() {
    this.openRecords();
    try {
      for (int i = 0; i < this.scores.length; i++) {
        recordStore.setRecord(i + 1, this.scores[i], 0, this.scores[i].length);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    this.closeRecords();
  }

  /**
   * Rebuilds the shared rankText as five lines such as "  1 : Anon --- 00:00" from a fresh read of
   * the store.
   */
  public void buildRankText() {
    this.readRecords();
    rankText.delete(0, rankText.length());
    for (int i = 0; i <= 4; i++) {
      rankText.append("  "+(i+1)+" : "+this.formatRecord(
                                           this.scores[i])
                      +
                      "\n");
    }
    this.closeRecords();
  }
}
