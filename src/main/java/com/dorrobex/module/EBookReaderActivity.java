/*
 * Hosts a text-to-speech e-book reader. It takes a book name and its text from the launching
 * intent, encodes the text as GBK and hands it to BookPageFactory, which lays out the pages that
 * PageWidget draws and speaks. Menu choices, dialog results, TTS utterance completions and the
 * ReadCtrl polling thread all post integer codes to the main-thread handler, which changes the
 * read mode, font size, background music or reading position. Reading state is shared through
 * PageWidget's flags (stop_by_user, stop_sign, has_choose), GlobalVariable and GlobalValue, and
 * the static from_stop flag links music paused with speech to its later resumption. Loading starts
 * only when PageWidget reports layoutComplete, and the saved last-read bookmark is restored after
 * the bytes are in the page factory.
 */
package com.dorrobex.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrobex.GlobalValue;
import com.dorrobex.LocalResources.ReadLocalBook;
import com.dorrobex.PointManagMement.PointAdd;
import com.dorrobex.SwitchChapter.SwitchChapter;
import com.dorrobex.bookReader.BookMark;
import com.dorrobex.bookReader.BookMarkAdapter;
import com.dorrobex.bookReader.BookMarkManager;
import com.dorrobex.bookReader.BookPageFactory;
import com.dorrobex.bookReader.ChapterMark;
import com.dorrobex.bookReader.GlobalVariable;
import com.dorrobex.bookReader.GroupAdapter;
import com.dorrobex.bookReader.MusicManger;
import com.dorrobex.bookReader.MyView;
import com.dorrobex.bookReader.PageWidget;
import com.dorrobex.bookReader.Utils;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 电子书阅读的Activity
 * 实现了电子书的相关功能
 *
 */
public class EBookReaderActivity extends Activity implements PageWidget.PageWidgetListener {

    // Intent 中传递书名和内容所用的 key
    public static final String EXTRA_KEY_BOOK_NAME = "ebookName";
    /**
     * onCreate reads both the displayed name and the bookmark title from REAL_KEY_BOOK_NAME, while
     * DATA_KEY_BOOK_NAME carries the text that is paged and spoken.
     */
    public static final String DATA_KEY_BOOK_NAME = "ebookData";
    public static final String REAL_KEY_BOOK_NAME = "realBookName";

    // log 用的
    private static final String LOG_TAG = "RadioReaderActivity";

    // 下面几个参数主要是Handler 处理机制所使用的 MsgData
    public static final int NEXT_PAGE = -119;
    /**
     * Negative codes are handler message codes, and some of them also serve as utterance ids. The
     * completion listener in onCreate matches REDRAW_AND_SPEAK, NOT_SPEAK, BEGIN_REACH and
     * END_REACH by value, so these must stay distinct from one another.
     */
    public static final int PRE_PAGE = -118;
    /**
     * Several positive codes share a number: 17, 18 and 21 to 24 each belong to two names. The
     * handler's chain of tests lets the first match win, so such a value is handled as the chapter
     * load or reading-mode change tested earlier. For example, PRE_CHAPTER (18) runs proChapter
     * through the LOADPREVCHAPTER test.
     */
    private static final int LOADPREVCHAPTER = 18;
    private static final int LOADNEXTCHAPTER = 17;

    private static final int PRE_CHAPTER = 18;
    private static final int NEXT_CHAPTER = 19;

    private static final int ADD_BOOKMARK = 20;
    private static final int SEE_BOOKMARK = 21;
    private static final int FULLMODE = 21;
    private static final int GRAPHMODE = 22;
    private static final int JUMP = 22;
    private static final int SENTENCEMODE = 23;
    private static final int WORDMODE = 24;
    private static final int FONT_BIG = 24;
    private static final int START_READ = 23;
    private static final int FONT_SMALL = 25;
    private static final int READ_MODE = 34;

    /**
     * Posted by the ReadCtrl sleep timer and by SleepCtrl. The handler marks the reader as
     * exitable and finishes the activity.
     */
    public static final int EXIT_EBOOK = -117;
    private static final int LIST_MUSIC = 33;
    private static final int SLEEP_MODE = 35;
    private static final int BACK_MUSIC = 32;
    private static final int CONTENTS = 17;
    /**
     * This is the utterance id put in respeakParam. When a notice spoken with it finishes, the
     * handler redraws and resumes speaking. NOT_SPEAK, in notspeakParam, redraws without speaking.
     */
    public static final int REDRAW_AND_SPEAK = -16;
    public static final int TITLE_SHOW = -116;
    public static final int BEGIN_REACH = -11;
    public static final int END_REACH = -12;
    public static final int READ_CONTINUE = -18;
    public static final int READ_FULL_TEXT_CONTINUE = -13;
    public static final int READ_FROM_BEGIN = -14;
    public static final int READ_FROM_LAST = -15;
    public static final int READ_ME = -19;
    public static final int NOT_SPEAK = -17;

    public static final int MUSIC_PLAY = -113;// 背景音乐开始
    public static final int MUSIC_STOP = -114;// 背景音乐结束
    public static final int MUSIC_SHOW = -115;
    /**
     * Static, so it is shared by all instances and holds the width set by the most recent
     * onCreate.
     */
    public static int screenWidth;
    public static final int FONT_ZOOM_IN = -111;// 字体增大
    public static final int FONT_ZOOM_OUT = -112;// 字体减小
    public static final int MUSIC_NEXT = -123;// 背景音乐下一首
    public static final int MUSIC_PRE = -122;// 背景音乐上一首
    /**
     * True only while music was paused by MUSIC_PAUSE during a speech interruption. MUSIC_RESUME,
     * MUSIC_PLAY and MUSIC_STOP clear it, so continueTTS and resumeMusic restart music after such
     * a pause but not after the user turned it off.
     */
    public static boolean from_stop = false;
    /**
     * Holds the latest reader created. destroy compares itself against it, so a reader that has
     * been replaced by a newer one skips saving the last-read mark.
     */
    public static EBookReaderActivity INSTANCE;

    public static final int MUSIC_PAUSE = -120;// 背景音乐暂停
    public static final int MUSIC_RESUME = -121;// 背景音乐继续
    /**
     * Loaded from the "musicState" preference in onCreate and written back in destroy. The value
     * "play" makes onCreate post MUSIC_RESUME, so music carries over from one reader instance to
     * the next.
     */
    public static String musicState = "stop";

    /**
     * Parameter maps for TextToSpeech.speak. onCreate stores the utterance id REDRAW_AND_SPEAK or
     * NOT_SPEAK in them, and the completion listener turns that id back into a handler message.
     */
    private HashMap<String, String> respeakParam = new HashMap<String, String>();
    private HashMap<String, String> notspeakParam = new HashMap<String, String>();
    /**
     * Formats the time at which each bookmark was added.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Popup menu labels, rebuilt on every menu tap. Item 0 shows the current percentage, and the
     * list positions are the cases in showWindow's click switch.
     */
    private List<String> groups;
    private ListView lv_group;
    private MyView titleView;
    private PageWidget mPageWidget;
    private BookPageFactory mPageFactory;
    private String realBookName;
    private String ebookID;
    private String ebookName;
    private ReadCtrl readCtrl;
    private String ebookData;
    private Spanned text;
    private TextView tvtitle;
    public MenuItem zoom_inItem;
    public MenuItem zoom_outItem;
    /**
     * The chapter index captured at creation and stored in every bookmark this instance makes,
     * even after GlobalValue.ChapterIndex moves on.
     */
    private String ChapterIndex;
    private int interrupt = 0;
    /**
     * Set when an options item is chosen, so that onOptionsMenuClosed does not resume reading on
     * top of the item's own action.
     */
    private boolean menu_click = false;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Cleared by the delayed PointAdd task once it has run.
     */
    private boolean pointAdd = true;

    private View top_title;
    private View view;
    private PopupWindow popupWindow;
    /**
     * The whole and fractional parts of the jump percentage. jumpToPercent joins them as "a.b".
     */
    EditText editText_percent_a, editText_percent_b;


    /**
     * The handler is created while the activity's fields are initialised on the main thread, so
     * every message runs on the UI thread. ReadCtrl, WaitCtrl, the TTS callback and the load task
     * post here instead of touching views. The tests run in order and the first match wins; any
     * code left unmatched reaches the final branch as an encoded read position.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {

            // 先处理章节切换和朗读模式切换
            if (message.what == LOADNEXTCHAPTER) {
                // Reached from loadNextChapter after its 1.5 s delay. The LOADPREVCHAPTER test
                // below also catches PRE_CHAPTER, which shares its value 18.
                SwitchChapter.getSingleton().nextChapter();
            } else if (message.what == LOADPREVCHAPTER) {
                SwitchChapter.getSingleton().proChapter();

            } // if
            else
                    if (message.what == FULLMODE) {
                        // The modes are numbered 0 full text, 1 paragraph, 2 sentence and 3 word,
                        // in the same order as openReadMode's list. The widget and the factory
                        // each keep their own copy of the mode, so both are set before the
                        // position is reloaded, the page is repainted and speech restarts in the
                        // new mode.
                        mPageWidget.set_read_mode(0);
                        mPageFactory.set_read_mode(0);
                        GlobalVariable.set_load_pos_by_read();
                        mPageFactory.myDraw(mPageWidget.mCurPageCanvas);
                        mPageWidget.postInvalidate();
                        mPageWidget.mySpeak(mPageWidget.get_read_mode());
                        Toast.makeText(EBookReaderActivity.this, "全文阅读模式", Toast.LENGTH_SHORT)
                                .show();

                    } else
                        if (message.what == GRAPHMODE) {
                            mPageWidget.set_read_mode(1);
                            mPageFactory.set_read_mode(1);
                            GlobalVariable.set_load_pos_by_read();
                            mPageFactory.myDraw(mPageWidget.mCurPageCanvas);
                            mPageWidget.postInvalidate();
                            mPageWidget.mySpeak(mPageWidget.get_read_mode());
                            Toast.makeText(EBookReaderActivity.this, "逐段阅读模式", Toast.LENGTH_SHORT)
                                    .show();
                        } else
                            if (message.what == SENTENCEMODE) {
                                mPageWidget.set_read_mode(2);
                                mPageFactory.set_read_mode(2);
                                GlobalVariable.set_load_pos_by_read();
                                mPageFactory.myDraw(mPageWidget.mCurPageCanvas);
                                mPageWidget.postInvalidate();
                                mPageWidget.mySpeak(mPageWidget.get_read_mode());
                                Toast.makeText(EBookReaderActivity.this, "逐句阅读模式",
                                        Toast.LENGTH_SHORT).show();
                            } else
                                if (message.what == WORDMODE) {
                                    mPageWidget.set_read_mode(3);
                                    mPageFactory.set_read_mode(3);
                                    GlobalVariable.set_load_pos_by_read();
                                    mPageFactory.myDraw(mPageWidget
                                            .mCurPageCanvas);
                                    mPageWidget.postInvalidate();
                                    mPageWidget.mySpeak(mPageWidget
                                            .get_read_mode());
                                    Toast.makeText(EBookReaderActivity.this,
                                            "逐字阅读模式", Toast.LENGTH_SHORT).show();
                                }

            else if (message.what == FONT_ZOOM_IN) {
                // isPlay is taken before any speech is stopped. It is true when the engine is
                // silent and stop_sign is clear. It decides which utterance id the spoken menu
                // title carries, and therefore whether reading resumes or only repaints once the
                // title has been spoken.
                boolean isPlay;
                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放
                else
                    isPlay = false;

                // stop_by_user is set so that, if the engine reports the cut utterance as
                // completed, the listener consumes the flag instead of forwarding the id.
                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                // calPageNum follows every font change because the page count depends on how much
                // text fits on a page at the new size.
                mPageFactory.increaseFontSize();// 增大字体
                mPageFactory.calPageNum();

                if (isPlay) {    // 如果正在播放，就再播放
                    // QUEUE_FLUSH replaces anything pending. The utterance id attached through
                    // the params map decides what happens when the phrase ends.
                    mPageWidget.tts.speak(zoom_inItem.getTitle().toString(), TextToSpeech.QUEUE_FLUSH, respeakParam);
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak(zoom_inItem.getTitle().toString(), TextToSpeech.QUEUE_FLUSH, notspeakParam);
                }

            } else if (message.what == FONT_ZOOM_OUT) {
                boolean isPlay;

                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放;
                else
                    isPlay = false;

                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                mPageFactory.decreaseFontSize();
                mPageFactory.calPageNum();

                if (isPlay) {    // 如果正在播放，就再播放
                    mPageWidget.tts.speak(zoom_outItem.getTitle().toString(), TextToSpeech.QUEUE_FLUSH, respeakParam);
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak(zoom_outItem.getTitle().toString(), TextToSpeech.QUEUE_FLUSH, notspeakParam);
                }

            } else if (message.what == MUSIC_PLAY) {// 打开背景音乐
                // Uses the same save, stop and announce pattern as the font cases, wrapped around
                // starting the existing player. When no track exists, mediaPlayer is null and only
                // the announcement happens.
                boolean isPlay;

                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放;
                else
                    isPlay = false;

                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                if (mediaPlayer != null) {
                    if (from_stop)
                        from_stop = false;
                    mediaPlayer.start();
                }

                if (isPlay) {    // 如果正在播放，就再播放
                    mPageWidget.tts.speak("打开背景音乐", TextToSpeech.QUEUE_FLUSH, respeakParam);
                    Toast.makeText(EBookReaderActivity.this, "打开背景音乐", Toast.LENGTH_SHORT).show();
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak("打开背景音乐", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                    Toast.makeText(EBookReaderActivity.this, "打开背景音乐", Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == MUSIC_STOP) {// 关闭背景音乐
                boolean isPlay;

                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放;
                else
                    isPlay = false;

                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                if (mediaPlayer != null) {
                    if (from_stop)
                        from_stop = false;
                    mediaPlayer.pause();
                }

                if (isPlay) {    // 如果正在播放，就再播放
                    mPageWidget.tts.speak("关闭背景音乐", TextToSpeech.QUEUE_FLUSH, respeakParam);
                    Toast.makeText(EBookReaderActivity.this, "关闭背景音乐", Toast.LENGTH_SHORT).show();
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak("关闭背景音乐", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                    Toast.makeText(EBookReaderActivity.this, "关闭背景音乐", Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == MUSIC_PAUSE) {
                // Pauses the player only if it is playing, and records the pause in from_stop, so
                // a later MUSIC_RESUME restarts only music that this branch paused.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    from_stop = true;

                }
            } else if (message.what == MUSIC_RESUME) {

                // Starts any existing player that is not playing, whatever paused it. Other
                // callers check from_stop before posting this; onCreate posts it when the saved
                // state is "play".
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    from_stop = false;
                }
            } else if (message.what == MUSIC_PRE) {// 上一首
                boolean isPlay;

                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放;
                else
                    isPlay = false;

                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                // A MediaPlayer holds native resources, so the current one is released before the
                // player for the new track is created.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                // A result of 0 means no track. The old player has already been released, and no
                // new one is created.
                int tmp = MusicManger.getPreMusic();
                if (tmp != 0) {
                    try {
                        mediaPlayer = MediaPlayer.create(
                                EBookReaderActivity.this,
                                tmp);
                        mediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The new track loops, as in onCreate, and starts playing whether or not music
                    // was playing before the switch.
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }


                if (isPlay) {    // 如果正在播放，就再播放
                    mPageWidget.tts.speak("上一首", TextToSpeech.QUEUE_FLUSH, respeakParam);
                    Toast.makeText(EBookReaderActivity.this, "上一首", Toast.LENGTH_SHORT).show();
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak("上一首", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                    Toast.makeText(EBookReaderActivity.this, "上一首", Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == MUSIC_NEXT) {// 下一首
                boolean isPlay;

                if (!mPageWidget.tts.isSpeaking()
                        && (!mPageWidget.stop_sign))
                    isPlay = true;// 用于判断播放;
                else
                    isPlay = false;

                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                int tmp = MusicManger.getNextMusic();
                if (tmp != 0) {
                    try {
                        mediaPlayer = MediaPlayer.create(
                                EBookReaderActivity.this,
                                tmp);
                        mediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }

                if (isPlay) {    // 如果正在播放，就再播放
                    mPageWidget.tts.speak("下一首", TextToSpeech.QUEUE_FLUSH, respeakParam);
                    Toast.makeText(EBookReaderActivity.this, "下一首", Toast.LENGTH_SHORT).show();
                } else {  // 如果处于停止阅读状态，那么就什么都不干。
                    mPageWidget.tts.speak("下一首", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                    Toast.makeText(EBookReaderActivity.this, "下一首", Toast.LENGTH_SHORT).show();
                }
            } else if (message.what == TITLE_SHOW) {

            } else if (message.what == MUSIC_SHOW) {
                // Only cuts the current speech. stop_by_user makes the listener drop that
                // utterance's completion.
                if (mPageWidget.tts.isSpeaking()) {
                    mPageWidget.stop_by_user = true;
                    mPageWidget.tts.stop();
                }

            } else if (message.what == REDRAW_AND_SPEAK) {


                // Arrives when a notice tagged with respeakParam finishes. reDrawAndSpeak resumes
                // reading from the current position.
                mPageWidget.reDrawAndSpeak();
            } else if (message.what == NOT_SPEAK) {
                mPageWidget.reDrawAndNotSpeak();
            } else if (message.what == READ_FULL_TEXT_CONTINUE) {
                // ReadCtrl posts this in full-text mode once the page has been read: the page is
                // turned first, then spoken.
                mPageWidget.doNextPage();
                mPageWidget.reDrawAndSpeak();


            } else if (message.what == READ_CONTINUE) {


                mPageWidget.reDrawAndSpeak();

            } else if (message.what == READ_ME) {


                // stop_by_user makes the listener ignore the completion of the cut utterance. The
                // new text is spoken with no parameters, so it carries no utterance id.
                mPageWidget.stop_by_user = true;
                mPageWidget.tts.stop();
                mPageWidget.tts.speak((String) message.obj, TextToSpeech.QUEUE_FLUSH, null);
            } else if (message.what == BEGIN_REACH) {// 开始到

                // The flags are set here on the main thread and then the page is repainted.
                // END_REACH sets the reverse pair directly in the listener.
                GlobalVariable.setBegin_reach(true);
                GlobalVariable.setEnd_reach(false);


                mPageFactory.myDraw(mPageWidget.mCurPageCanvas);
                mPageWidget.postInvalidate();
            } else if (message.what == END_REACH) {

            } else if (message.what == READ_FROM_BEGIN) {
                Log.v("mmg", "READ_FROM_BEGIN");
                // Posted by WaitCtrl after beginRead's delay. Speech and automatic reading stop,
                // the shared reading state is reset, and then the page is laid out again from
                // offset 0.
                mPageWidget.stop_by_user = true;
                mPageWidget.stop_sign = true;
                mPageWidget.tts.stop();
                GlobalVariable.reset();
                GlobalVariable.resetBeginAndEnd();

                // Begin and end are set to the same offset so that nextPage lays out the page
                // starting from it; jumpToPercent and READ_FROM_LAST use the same step.
                mPageFactory.setM_mbBufEnd(0);
                mPageFactory.setM_mbBufBegin(0);
                mPageFactory.nextPage();
                mPageFactory.calPageNum();

                mPageWidget.reDrawAndSpeak();
            } else if (message.what == READ_FROM_LAST) {
                // RequestEbookContentTask posts this once the chapter bytes are in the factory.
                // Only the final mark is checked. With no marks, or with a final mark from another
                // chapter, the factory keeps its current position. Otherwise, a mark with begin
                // "5230" made in chapter "3", while GlobalValue.ChapterIndex is "3", lays the page
                // out from byte 5230.
                ArrayList<ChapterMark> chapterMarks = BookMarkManager
                        .getBookMarks(ebookID);
                if (chapterMarks != null) {
                        if (chapterMarks.size() != 0)
                            if (chapterMarks.get(chapterMarks.size() - 1).getChapterIndex()
                                    .equals(GlobalValue.ChapterIndex)) {
                                // The last mark in the list (the latest one) is restored when it
                                // was made in this chapter.
                                int finalBufferBegin = Integer.parseInt(chapterMarks
                                        .get(chapterMarks.size() - 1).getBegin());

                                mPageFactory.setM_mbBufEnd(finalBufferBegin);
                                mPageFactory.setM_mbBufBegin(finalBufferBegin);
                                mPageFactory.nextPage();
                            }
                }
                mPageFactory.calPageNum();

                mPageWidget.reDrawAndSpeak();
            } else if (message.what == EXIT_EBOOK) {
                // Lets the exit go ahead, then finishes the activity, which leads to onDestroy and
                // destroy.
                GlobalVariable.setCan_exit(true);
                finish();
            } else if (message.what == PRE_PAGE) {


                // Only announces the turn; on the first page the wording says the previous chapter
                // comes next. notspeakParam makes the page repaint without speech once the notice
                // ends.
                if (mPageFactory.isfirstPage())
                    mPageWidget.tts.speak("进入上一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                else
                    mPageWidget.tts.speak("上一页", TextToSpeech.QUEUE_FLUSH, notspeakParam);
            } else if (message.what == NEXT_PAGE) {


                // sum is the index of the last chapter, taken from the online list or the local
                // one according to GlobalValue.NetOrLoaclMode. With 10 chapters, sum is 9, so at
                // index "9" the notice says this is the last chapter. ChapterIndex must hold a
                // decimal integer for Integer.valueOf.
                if (mPageFactory.islastPage()) {
                    int sum = 0;
                    if (GlobalValue.NetOrLoaclMode) {
                        SwitchChapter.getSingleton();
                        sum = SwitchChapter.chapterLists.size() - 1;
                    } else {
                        sum = ReadLocalBook.ListChapter.size() - 1;
                    }
                    int index = Integer.valueOf(GlobalValue.ChapterIndex);
                    if (index == sum)
                        mPageWidget.tts.speak("已是最后一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                    else
                        mPageWidget.tts.speak("进入下一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                } else
                    mPageWidget.tts.speak("下一页", TextToSpeech.QUEUE_FLUSH, notspeakParam);
            } else {


                // Any other code is an encoded read position, such as an utterance id forwarded by
                // the completion listener. The quotient by Utils.OFFSET is added to the read
                // position, and a nonzero remainder forces a repaint. A code of 3 * OFFSET + 1
                // moves the position by 3 and repaints; exactly 3 * OFFSET moves it by 3 without a
                // repaint.
                mPageFactory.add_read_pos(message.what / Utils.OFFSET);

                if (message.what % Utils.OFFSET != 0) {
                    mPageFactory.myDraw(mPageWidget.mCurPageCanvas);
                    mPageWidget.postInvalidate();
                }


            }
        }
    };

    /**
     * Wires up the views, reads the intent, and prepares the page factory, the music player, the
     * TTS engine and the helper threads. Loading the text waits for PageWidget's layoutComplete
     * callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(UZResourcesIDFinder.getResLayoutID("ebook_reader"));

        // 获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read from the default display at each creation and stored in the static field.
        screenWidth = dm.widthPixels;

        // 用 titleView 来显示书名
        titleView = (MyView) findViewById(UZResourcesIDFinder.getResIdID("titleView_ebook_reader"));
        mPageWidget = (PageWidget) findViewById(UZResourcesIDFinder.getResIdID("pageWidget_ebook"));
        // The widget reports layout completion and chapter-edge loads through this listener, and
        // receives the handler for posting its own codes.
        mPageWidget.setPageWidgetListener(this);

        mPageWidget.setToReader(handler);
        // has_choose stays false until TipCtrl sets it. Until then ReadCtrl stays idle and destroy
        // saves no last-read mark.
        mPageWidget.has_choose = false;

        // The intent is expected to carry both extras: substring is called on the name and
        // Html.fromHtml on the data.
        ebookName = getIntent().getStringExtra(REAL_KEY_BOOK_NAME);
        realBookName = getIntent().getStringExtra(REAL_KEY_BOOK_NAME);
        ebookData = getIntent().getStringExtra(DATA_KEY_BOOK_NAME);
        // The book id and chapter index are copied now, so the bookmarks this instance makes keep
        // the values that were current at creation.
        ebookID = GlobalValue.Identifier;// 切换章节引起的变量变化
        ChapterIndex = GlobalValue.ChapterIndex;
        text = Html.fromHtml(ebookData);
        titleView.setText(realBookName.substring(0, realBookName.length()));// 将name显示

        mPageWidget.setBookName(titleView.getText());
        titleView.setHandler(handler);
        titleView.setMsgType(TITLE_SHOW);
        titleView.setVisibility(View.VISIBLE);

        // Resets the factory's chapter counters and applies the saved font size, which destroy
        // stores back through Utils.setFontSize.
        mPageFactory = BookPageFactory.getInstance(EBookReaderActivity.this);
        mPageFactory.setNowChapterIndex(0);
        mPageFactory.setPreAction(false);
        mPageFactory.setM_fontSize(Utils.getFontSize(this));
        mPageFactory.setChapterSize(1);

        respeakParam.put("utteranceId", String.valueOf(REDRAW_AND_SPEAK));// 不停止播放，用于缩放
        notspeakParam.put("utteranceId", String.valueOf(NOT_SPEAK));

        BookMarkManager.initBookMarks(this);

        GlobalVariable.setCan_continue(true);// 可以继续阅读

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Picks a track at startup. 0 means there is none, which leaves mediaPlayer null so every
        // music branch skips the player. The player is created but not started; music begins only
        // through MUSIC_PLAY, MUSIC_RESUME or a track change.
        int tmp = MusicManger.getNextMusic();
        if (tmp != 0) {
            mediaPlayer = MediaPlayer.create(EBookReaderActivity.this,
                    tmp);
            // Sets the left channel to 0 and the right channel to 0.8.
            mediaPlayer.setVolume(0f, 0.8f);
            mediaPlayer.setLooping(true);
        }

        GlobalVariable.reset();
        // TTS initialisation is asynchronous. Until onInit runs, tts exists but has no completion
        // listener. If initialisation fails, tts is set to null, and ReadCtrl checks for that
        // before polling.
        mPageWidget.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {// 语音合成对象
                    @Override
                    public void onInit(int status) {

                        if (status == TextToSpeech.SUCCESS) {
                            // 只要语音进行完，就开始下一个。
                            mPageWidget.tts
                                    .setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                        @Override
                                        public void onUtteranceCompleted(
                                                String utteranceId) {

                                            // The listener may run off the main thread, so every
                                            // outcome is posted to the handler. The two
                                            // announcement ids act even after a user stop. For any
                                            // other id, a pending stop_by_user is consumed and the
                                            // callback is dropped. Next come the chapter-edge ids,
                                            // and anything else is forwarded only while the engine
                                            // is still speaking.
                                            int utterId = Integer
                                                    .parseInt(utteranceId);
                                            if (utterId == REDRAW_AND_SPEAK) {
                                                handler.sendEmptyMessage(REDRAW_AND_SPEAK);
                                            } else if (utterId == NOT_SPEAK) {
                                                handler.sendEmptyMessage(NOT_SPEAK);
                                            } else if (mPageWidget.stop_by_user) {
                                                mPageWidget.stop_by_user = false;

                                            } else if (utterId == BEGIN_REACH) {
                                                handler.sendEmptyMessage(BEGIN_REACH);
                                            } else if (utterId == END_REACH) {
                                                // These flags are set directly rather than posted;
                                                // ReadCtrl reads End_reach and stops posting
                                                // READ_CONTINUE while it is set.
                                                GlobalVariable
                                                        .setBegin_reach(false);
                                                GlobalVariable.setEnd_reach(true);
                                            } else if (mPageWidget.tts
                                                    .isSpeaking()) {

                                                handler.sendEmptyMessage(utterId);
                                            }
                                        }
                                    });
                        } else {
                            mPageWidget.tts = null;
                        }
                    }
                }
        );

        // ReadCtrl polls for automatic continuation and for the sleep timer, and destroy
        // interrupts it. TipCtrl enables it after half an interval.
        readCtrl = new ReadCtrl();
        readCtrl.start();

        new TipCtrl().start();


        SharedPreferences sharedPreferences = getSharedPreferences(
                "musicState", Activity.MODE_PRIVATE);
        // Defaults to "stop" when nothing has been saved. Only "play", in any letter case,
        // restarts the music.
        musicState = sharedPreferences.getString("musicState", "stop");
        Log.v("mmg", "musicState");
        if (musicState.equalsIgnoreCase("play"))
            handler.sendEmptyMessage(MUSIC_RESUME);

        ImageView menuBtn = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("menuBtn"));
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order of these labels must match the position cases in showWindow's click
                // listener.
                groups = new ArrayList<String>();
                groups.add(mPageFactory.getStrPercent());
                groups.add("上一章");
                groups.add("下一章");
                groups.add("添加书签");
                groups.add("查看书签");
                groups.add("跳转");
                groups.add("从头阅读");
                groups.add("放大");
                groups.add("缩小");
                groups.add("背景音乐");
                groups.add("朗读模式");
                groups.add("睡眠模式");

                showWindow(v);

                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                // Dims the reader to 0.7 while the popup is open; the popup's dismiss listener
                // restores 1.
                params.alpha = 0.7f;
                getWindow().setAttributes(params);

                // Speech stops and music pauses while the menu is open; resuming is left to the
                // item the user chooses.
                stopTTS();
            }
        });

        ImageView backBtn = (ImageView) findViewById(UZResourcesIDFinder.getResIdID("backBtn"));
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving through finish still runs onDestroy, which saves the state and the
                // last-read mark.
                finish();
            }
        });

        // Set once setup is done; an older reader's destroy compares itself against it.
        INSTANCE = this;

        // After 120000 ms (two minutes) in the reader, a PointAdd is created with the argument 2
        // and the flag is cleared.
        if (pointAdd) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    new PointAdd(2);
                    pointAdd = false;

                }
            }, 120000);
        }
    }

    /**
     * Expects groups to have been filled by the menu button. It refreshes the percentage label,
     * shows a focusable popup under the button and routes item positions to their actions.
     */
    public void showWindow(View parent) {

        groups.set(0, mPageFactory.getStrPercent());

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = layoutInflater.inflate(
                UZResourcesIDFinder.getResLayoutID("grouplist"), null);
        lv_group = (ListView) view.findViewById(UZResourcesIDFinder.getResIdID("lvGroup"));

        GroupAdapter groupAdapter = new GroupAdapter(this, groups);
        lv_group.setAdapter(groupAdapter);

        popupWindow = new PopupWindow(view);
        popupWindow
                .setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(parent, 0, 0);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // Dismissing first runs the dismiss listener, which restores full brightness
                // before the chosen action starts.
                if (popupWindow != null)
                    popupWindow.dismiss();
                switch (position) {
                    case 0:
                        // The percentage row simply resumes reading.
                        continueTTS();
                        break;
                    case 1:
                        // The notice depends on whether the index is 0, but proChapter is called
                        // in both cases.
                        if (Integer.valueOf(GlobalValue.ChapterIndex) == 0)
                            mPageWidget.tts.speak("已是第一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                        else
                            mPageWidget.tts.speak("进入上一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                        SwitchChapter.getSingleton().proChapter();
                        break;
                    case 2:
                        // Computes the last chapter index the same way as the NEXT_PAGE branch;
                        // nextChapter is called whichever notice is spoken.
                        int sum = 0;
                        if (GlobalValue.NetOrLoaclMode) {
                            SwitchChapter.getSingleton();
                            sum = SwitchChapter.chapterLists.size() - 1;
                        } else {
                            sum = ReadLocalBook.ListChapter.size() - 1;
                        }
                        int index = Integer.valueOf(GlobalValue.ChapterIndex);
                        if (index == sum)
                            mPageWidget.tts.speak("已是最后一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);
                        else
                            mPageWidget.tts.speak("进入下一章", TextToSpeech.QUEUE_FLUSH, notspeakParam);

                        SwitchChapter.getSingleton().nextChapter();
                        break;
                    case 3:
                        addBookMark();
                        break;
                    case 4:
                        viewBookMark();
                        break;
                    case 5:
                        jumpToPercent();
                        break;
                    case 6:
                        beginRead();
                        break;

                    case 7:
                        bigSize();
                        Toast.makeText(EBookReaderActivity.this, "字体放大完成", Toast.LENGTH_LONG).show();
                        break;
                    case 8:
                        // 缩小字体
                        smallSize();

                        Toast.makeText(EBookReaderActivity.this, "字体缩小完成", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 9:
                        // 打开背景音乐
                        openBackMusic();
                        break;
                    case 10:
                        openReadMode();
                        break;
                    case 11:
                        openSleepTime();
                    default:
                        break;
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });

    }

    // 从头阅读
    public void beginRead() {
        // Waits Utils.ASK_INTEVAL on a separate thread, then posts READ_FROM_BEGIN, which restarts
        // reading at offset 0.
        new WaitCtrl(Utils.ASK_INTEVAL).start();
    }

    // 放大字体
    public void bigSize() {
        // Unlike the FONT_ZOOM_IN message, which announces the change and picks the next step by
        // utterance id, this method repaints and resumes speaking at once.
        mPageFactory.increaseFontSize();
        mPageFactory.calPageNum();
        mPageWidget.reDrawAndSpeak();
    }

    // 缩小字体
    public void smallSize() {
        mPageFactory.decreaseFontSize();
        mPageFactory.calPageNum();
        mPageWidget.reDrawAndSpeak();
    }

    // 恢复音乐
    public void resumeMusic() {
        // Restarts music only if MUSIC_PAUSE was what paused it.
        if (from_stop)
            handler.sendEmptyMessage(MUSIC_RESUME);
    }

    public void stopTTS() {
        // stop_by_user makes the listener drop the completion of the interrupted utterance.
        // stop_sign keeps ReadCtrl's second test from posting READ_CONTINUE. The music pause goes
        // through the handler, which records it in from_stop.
        mPageWidget.stop_by_user = true;
        mPageWidget.stop_sign = true;
        mPageWidget.tts.stop();
        handler.sendEmptyMessage(MUSIC_PAUSE);
    }

    public void continueTTS() {
        // READ_CONTINUE repaints and speaks from the current position; MUSIC_RESUME follows only
        // when from_stop shows the music was paused for the interruption.
        handler.sendEmptyMessage(READ_CONTINUE);
        if (from_stop)
            handler.sendEmptyMessage(MUSIC_RESUME);
    }

    public void openBackMusic() {
        // Each choice posts its music code and then READ_CONTINUE. Both go through the same
        // message queue, so the music change and its notice are handled before reading resumes.
        new AlertDialog.Builder(this)
                .setTitle("背景音乐")
                .setItems(new String[]{"打开背景音乐", "关闭背景音乐", "上一首", "下一首"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        handler.sendEmptyMessage(MUSIC_PLAY);
                                        handler.sendEmptyMessage(READ_CONTINUE);
                                        break;

                                    case 1:
                                        handler.sendEmptyMessage(MUSIC_STOP);
                                        handler.sendEmptyMessage(READ_CONTINUE);
                                        break;
                                    case 2:
                                        handler.sendEmptyMessage(MUSIC_PRE);

                                        handler.sendEmptyMessage(READ_CONTINUE);

                                        if (from_stop)
                                            handler.sendEmptyMessage(MUSIC_RESUME);
                                        break;
                                    case 3:
                                        handler.sendEmptyMessage(MUSIC_NEXT);
                                        handler.sendEmptyMessage(READ_CONTINUE);
                                        if (from_stop)
                                            handler.sendEmptyMessage(MUSIC_RESUME);
                                        break;
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the list also resumes reading, and resumes music when
                                // the menu paused it.
                                handler.sendEmptyMessage(READ_CONTINUE);
                                if (from_stop)
                                    handler.sendEmptyMessage(MUSIC_RESUME);

                            }
                        }).show();
    }

    public void openSleepTime() {
        final String[] choice = {"半小时", "1小时", "1.5小时", "2小时", "3小时", "4小时",
                "取消设定"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setTitle("睡眠设定")
                .setIcon(
                        UZResourcesIDFinder.getResDrawableID("ic_dialog_info"));

        // 单位为秒，最后一项为负值表示取消定时
        final long times[] = {30 * 60, 60 * 60, (long) (1.5 * 60 * 60),
                2 * 60 * 60, 3 * 60 * 60, 4 * 60 * 60, -10 * 1000};
        // Item 0 is preselected only on screen; a timer is set only when the user clicks an item.
        AlertDialog alertDialog = builder1
                .setSingleChoiceItems(choice, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Converts seconds to milliseconds. "1.5小时" gives 5400 * 1000 =
                                // 5,400,000 ms. The cancel entry gives -10,000,000 ms, which
                                // ReadCtrl's sleepTime > 0 test ignores. setSleepTime also resets
                                // the elapsed count, so a new choice counts from now.
                                readCtrl.setSleepTime(times[which] * 1000);
                                dialog.dismiss();
                                mPageWidget.reDrawAndSpeak();
                                handler.sendEmptyMessage(READ_CONTINUE);
                                if (from_stop)
                                    handler.sendEmptyMessage(MUSIC_RESUME);
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.sendEmptyMessage(READ_CONTINUE);
                        if (from_stop)
                            handler.sendEmptyMessage(MUSIC_RESUME);

                    }
                }).show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                continueTTS();

            }
        });

    }

    public void openReadMode() {
        // Each item position maps to one of the four mode codes, which the handler turns into
        // modes 0 to 3. Cancelling or dismissing the list resumes reading through continueTTS.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("朗读模式")
                .setItems(new String[]{"全文朗读", "逐段阅读", "逐句阅读", "逐字阅读"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        handler.sendEmptyMessage(FULLMODE);
                                        break;
                                    case 1:
                                        handler.sendEmptyMessage(GRAPHMODE);

                                        break;
                                    case 2:
                                        handler.sendEmptyMessage(SENTENCEMODE);
                                        break;
                                    case 3:
                                        handler.sendEmptyMessage(WORDMODE);
                                        break;

                                }

                            }

                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        continueTTS();

                    }
                }).show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                continueTTS();

            }
        });
    }

    /**
     * Returns "gbk" whatever head holds. The load task also encodes the text as GBK, so the
     * charset and the bytes agree.
     */
    private String getCharSetName(byte[] head) {
        return "gbk";
    }

    // 菜单关闭的处理
    public void onOptionsMenuClosed(Menu menu) {
        // Resumes reading only if the menu closed without a selection, which onOptionsItemSelected
        // records in menu_click. The flag is then reset for the next time the menu opens.
        super.onOptionsMenuClosed(menu);
        Log.v("mmg", "onOptionMenuClosed");
        if (!menu_click)
            continueTTS();
        menu_click = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.v("mmg", "Onback");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v("mmg", "onRestart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("mmg", "onStop");
    }

    /**
     * Teardown called from onDestroy. It interrupts ReadCtrl so it stops polling, frees the page
     * bitmaps, saves the font size and music state that the next onCreate reads, and shuts down
     * the TTS engine.
     */
    @Override
    public void destroy() {

        Log.v("mmg", "OnDestroy");
        readCtrl.interrupt();
        mPageWidget.recycleBitmap();

        // Saved so that the next onCreate's Utils.getFontSize restores the size chosen here.
        Utils.setFontSize(this, mPageFactory.getM_fontSize());
        SharedPreferences sharedPreferences = getSharedPreferences(
                "musicState", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The music state is written only when a player exists; with no player, the preference
        // keeps its earlier value.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                editor.putString("musicState", "play");
            } else {
                editor.putString("musicState", "stop");
            }
            editor.commit();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // stop_by_user makes the listener drop a completion for the cut utterance. shutdown then
        // frees the engine, and the field is cleared.
        if (mPageWidget.tts != null) {
            mPageWidget.tts.stop();
            mPageWidget.stop_by_user = true;
            mPageWidget.tts.shutdown();
            mPageWidget.tts = null;
        }

        // Once reading has begun, leaving the reader stores a mark under the "lastRead" name; a
        // reader replaced by another chapter's (INSTANCE) does not, as the page factory already
        // holds the new chapter. Because a new mark with an existing name removes the old one,
        // only one last-read mark is kept.
        if (mPageWidget.has_choose && INSTANCE == this) {
            doAddBookMark(getString(UZResourcesIDFinder
                    .getResStringID("lastRead")));
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the teardown in destroy.
        super.onDestroy();
        destroy();
    }

    // 自定义的 options 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(
                UZResourcesIDFinder.getResMenuID("radio_reader_menu"), menu);
        Log.v("mmg", "create");
        return true;
    }

    // 当有菜单被打开时，首先必须暂停掉TTS的播放
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Takes the same steps as stopTTS. Returning true lets the menu open.
        Log.v("mmg", "opened");
        mPageWidget.stop_by_user = true;
        mPageWidget.stop_sign = true;

        mPageWidget.tts.stop();
        handler.sendEmptyMessage(MUSIC_PAUSE);
        return true;
    }

    // 记录菜单项已被选中，菜单关闭时便不再自动继续朗读
    public boolean onOptionsItemSelected(MenuItem item) {
        menu_click = true;
        return super.onOptionsItemSelected(item);
    }

    // 书签的添加和查看暂时使用 alertDialog，因为简单，省事

    @SuppressLint("NewApi")
    public void addBookMark() {
        // Asks for a mark name in a plain EditText. Confirming saves it through doAddBookMark,
        // which replaces any earlier mark of the same name, including an empty one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);

        builder.setTitle(UZResourcesIDFinder.getResStringID("ebook_addBookMark"));

        editText.setContentDescription(getString(UZResourcesIDFinder
                .getResStringID("ebook_bookMarkName")));

        builder.setView(editText);

        builder.setPositiveButton(
                UZResourcesIDFinder.getResStringID("common_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The text is taken as typed, and an empty string is a valid name.
                        doAddBookMark(editText.getText().toString());
                        Toast.makeText(
                                EBookReaderActivity.this,
                                getString(UZResourcesIDFinder
                                        .getResStringID("ebook_addBookMarkSuccess")),
                                Toast.LENGTH_LONG).show();
                        mPageWidget.reDrawAndSpeak();
                        continueTTS();

                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v("mmg", "OnCancelListener");
                continueTTS();
            }
        });
        builder.setNegativeButton(
                UZResourcesIDFinder.getResStringID("common_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button resumes reading, and resumes music when the menu
                        // paused it.
                        handler.sendEmptyMessage(READ_CONTINUE);
                        if (from_stop)
                            handler.sendEmptyMessage(MUSIC_RESUME);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                continueTTS();

            }
        });
    }

    /**
     * Builds a BookMark with a single mark for this book, from the factory's current buffer start
     * and percentage. It removes older marks of the same name from the list returned for this
     * book, then hands the new mark to BookMarkManager. In local mode the marks are written to
     * storage straight away.
     */
    private void doAddBookMark(String markName) {
        BookMark bookMark = new BookMark();
        bookMark.setBookID(ebookID);
        ChapterMark chapterMark = new ChapterMark();
        chapterMark.setMarkName(markName);
        chapterMark.setChapterTitle(ebookName);
        chapterMark.setChapterIndex(ChapterIndex);

        chapterMark.setAddedTime(dateFormat.format(new java.util.Date()));
        // begin is the buffer offset that READ_FROM_LAST parses back with Integer.parseInt, so it
        // must stay a plain decimal string.
        chapterMark.setBegin(String.valueOf(mPageFactory.getM_mbBufBegin()));
        chapterMark.setPercent(String.valueOf(mPageFactory.getStrPercent()));

        BookMarkManager.isBookMarkExist(ebookID);
        ArrayList<ChapterMark> chapterMarks = BookMarkManager
                .getBookMarks(ebookID);

        // 移除同名的旧书签
        if (chapterMarks != null) {
            // The i-- compensates for the removal so no element is skipped. With names [A, B, A]
            // and markName A, index 0 is removed, i returns to 0 and checks B, and then index 1
            // (the second A) is removed.
            for (int i = 0; i < chapterMarks.size(); i++) {
                if (chapterMarks.get(i).getMarkName().equals(markName)) {
                    // the server's copy goes too (the list holds it no longer when addBookMark looks)
                    if (GlobalValue.NetOrLoaclMode)
                        BookMarkManager.removeBookMarksNet(chapterMarks.get(i).getId());
                    chapterMarks.remove(i--);
                }
            }
        }
        bookMark.addChapterMark(chapterMark);
        BookMarkManager.addBookMark(bookMark);

        if (!GlobalValue.NetOrLoaclMode)
            BookMarkManager.writeMark();
    }

    /**
     * Shows either a notice that this book has no marks or a list of its marks. Tapping a mark
     * switches to its chapter and long-pressing one offers to delete it.
     */
    public void viewBookMark() {

        if (!BookMarkManager.isBookMarkExist(ebookID)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(UZResourcesIDFinder.getResStringID("ebook_bookMark"));
            builder.setMessage(UZResourcesIDFinder
                    .getResStringID("ebook_bookMarkNotExist"));
            builder.setPositiveButton(UZResourcesIDFinder
                            .getResStringID("common_confirm"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            continueTTS();

                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    continueTTS();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            // 多创建了一个 AlertDialog，实际上可以直接从 builder 里面直接拿到 dialog 的
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(UZResourcesIDFinder.getResStringID("ebook_bookMark"));
            ListView listView_bookMark = new ListView(this);
            listView_bookMark.setCacheColorHint(Color.TRANSPARENT);
            listView_bookMark.setDivider(getResources().getDrawable(
                    UZResourcesIDFinder.getResDrawableID("list_line")));

            BookMarkAdapter bookMarkAdapter = new BookMarkAdapter(this);
            // Declared final because the click listeners below read this list and remove entries
            // from it.
            final ArrayList<ChapterMark> chapterMarks = BookMarkManager
                    .getBookMarks(ebookID);
            bookMarkAdapter.setList(chapterMarks);

            listView_bookMark.setAdapter(bookMarkAdapter);
            dialog.setView(listView_bookMark);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                // 当 alertDialog 对话框消失的时候，重新进入朗读
                @Override
                public void onCancel(DialogInterface dialog) {
                    continueTTS();
                }
            });
            listView_bookMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The list dialog closes first. The chapter index is stored as a string, so it
                    // is parsed for SwitchChapter, and GlobalValue.ChapterIndex is updated before
                    // the chapter loads, online by index or locally.
                    dialog.dismiss();
                    SwitchChapter.getSingleton().setCurrentItem(
                            Integer.parseInt(chapterMarks.get(position)
                                    .getChapterIndex()));
                    GlobalValue.ChapterIndex = chapterMarks.get(position)
                            .getChapterIndex();
                    if (GlobalValue.NetOrLoaclMode)
                        SwitchChapter.getSingleton().getChapterContext(
                                Integer.parseInt(chapterMarks.get(position)
                                        .getChapterIndex()));
                    else
                        SwitchChapter.getSingleton().getLocalChapterContext();
                    // The chosen mark is added again as the latest, which READ_FROM_LAST
                    // restores, and its older copy is dropped.
                    BookMark bookMark = new BookMark(ebookID);
                    bookMark.addChapterMark(chapterMarks.get(position));
                    BookMarkManager.addBookMark(bookMark);
                    chapterMarks.remove(position);
                }
            });

            listView_bookMark
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, final int position, long id) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    EBookReaderActivity.this);

                            builder.setTitle(UZResourcesIDFinder
                                    .getResStringID("ebook_deleteBookMark"));
                            builder.setMessage(new StringBuilder(
                                    EBookReaderActivity.this
                                            .getString(UZResourcesIDFinder
                                                    .getResStringID("ebook_deleteBookMarkPartA")))
                                    .append(chapterMarks.get(position)
                                            .getMarkName())
                                    .append(EBookReaderActivity.this
                                            .getString(UZResourcesIDFinder
                                                    .getResStringID("ebook_deleteBookMarkPartB")))
                                    .toString());

                            builder.setPositiveButton(
                                    UZResourcesIDFinder
                                            .getResStringID("common_confirm"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface d,
                                                int which) {
                                            // The delete request goes to the server in either
                                            // mode. Then the entry leaves the list that the
                                            // adapter shows, so notifyDataSetChanged reflects the
                                            // removal.
                                            BookMarkManager
                                                    .removeBookMarksNet(chapterMarks
                                                            .get(position)
                                                            .getId());
                                            chapterMarks.remove(position);
                                            bookMarkAdapter
                                                    .notifyDataSetChanged();
                                            // When the last mark is removed, the book's entry goes
                                            // too, the list dialog closes and a no-marks notice
                                            // replaces it.
                                            if (chapterMarks.size() == 0) {
                                                BookMarkManager
                                                        .removeBookMarks(ebookID);
                                                dialog.dismiss();
                                                AlertDialog.Builder innearBuilder = new AlertDialog.Builder(
                                                        EBookReaderActivity.this);
                                                innearBuilder
                                                        .setTitle(UZResourcesIDFinder
                                                                .getResStringID("ebook_bookMark"));
                                                innearBuilder
                                                        .setMessage(UZResourcesIDFinder
                                                                .getResStringID("ebook_bookMarkNotExist"));
                                                innearBuilder
                                                        .setPositiveButton(
                                                                UZResourcesIDFinder
                                                                        .getResStringID("common_confirm"),
                                                                null);
                                                innearBuilder.create().show();
                                            }
                                            if (!GlobalValue.NetOrLoaclMode)
                                                BookMarkManager.writeMark();

                                        }
                                    });
                            builder.setNeutralButton(
                                    UZResourcesIDFinder
                                            .getResStringID("common_cancel"),
                                    null);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            return true;
                        }
                    });
            dialog.show();
            // Dismissing the list, whether by picking, cancelling or after a deletion empties it,
            // resumes reading.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    continueTTS();
                }
            });
        }
    }

    // 使用百分比在章节内跳转
    @SuppressLint("NewApi")
    public void jumpToPercent() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogContent = LayoutInflater.from(this).inflate(
                UZResourcesIDFinder.getResLayoutID("jump_dialog_view"), null);

        editText_percent_a = (EditText) dialogContent.findViewById(UZResourcesIDFinder.getResIdID("editText_jump_percent_a"));
        editText_percent_b = (EditText) dialogContent.findViewById(UZResourcesIDFinder.getResIdID("editText_jump_percent_b"));

        builder.setTitle(UZResourcesIDFinder.getResStringID("ebook_jump"));
        builder.setView(dialogContent);
        builder.setPositiveButton(
                UZResourcesIDFinder.getResStringID("common_confirm"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Joins the two fields as "a.b" and divides by 100. "37" and "5" give
                            // 0.375. An empty whole part with "5" gives ".5", which is 0.005. Two
                            // empty fields give ".", which throws NumberFormatException and shows
                            // the format toast.
                            double per = Double.parseDouble(new StringBuilder(
                                    editText_percent_a.getText().toString())
                                    .append(".")
                                    .append(editText_percent_b.getText()
                                            .toString()).toString()) / 100.00;


                            if (per > 1.0)
                                per = 1.0;
                            // The offset is a fraction of the chapter's data length: 0.375 of
                            // 20000 bytes gives 7500. Anything above 100 percent is clamped to the
                            // end of the data.
                            int finalBufferBegin = (int) (mPageFactory
                                    .getDataLength() * per);
                            mPageFactory.setM_mbBufEnd(finalBufferBegin);
                            mPageFactory.setM_mbBufBegin(finalBufferBegin);
                            mPageFactory.nextPage();
                            // For any nonzero percentage, the factory pages back once and forward
                            // once from that offset. At exactly 0, the first page laid out from
                            // offset 0 is kept.
                            if (per != 0) {
                                mPageFactory.prePage();
                                mPageFactory.nextPage();
                            }

                            mPageWidget.reDrawAndSpeak();
                        } catch (NumberFormatException e) {
                            Toast.makeText(
                                    EBookReaderActivity.this,
                                    UZResourcesIDFinder
                                            .getResStringID("ebook_jumpPercentFormatError"),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Reading resumes after either outcome, including after a parse error.
                        handler.sendEmptyMessage(READ_CONTINUE);
                        if (from_stop)
                            handler.sendEmptyMessage(MUSIC_RESUME);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(READ_CONTINUE);
                if (from_stop)
                    handler.sendEmptyMessage(MUSIC_RESUME);

            }
        });
        builder.setNegativeButton(
                UZResourcesIDFinder.getResStringID("common_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(READ_CONTINUE);
                        if (from_stop)
                            handler.sendEmptyMessage(MUSIC_RESUME);

                    }
                });

        AlertDialog alterDialog = builder.create();
        alterDialog.show();
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                continueTTS();
            }
        });
    }

    // 页面布局完成后开始载入章节内容
    @Override
    public void layoutComplete() {
        // Starts loading once the widget has its size. The path is built from the book name, but
        // the task only checks the path's extension and reads the text from ebookData.
        new RequestEbookContentTask()
                .execute(ebookName + "/" + ebookName + ".html");
    }

    @Override
    public void loadPrevChapter() {
        // PRE_CHAPTER has the same value as LOADPREVCHAPTER, so after 1.5 s the handler calls
        // proChapter, matching what loadNextChapter does.
        handler.sendEmptyMessageDelayed(PRE_CHAPTER, 1500);

    }

    @Override
    public void loadNextChapter() {
        handler.sendEmptyMessageDelayed(LOADNEXTCHAPTER, 1500);
    }

    // 这个任务用于加载电子书
    private class RequestEbookContentTask extends
            AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            Toast.makeText(EBookReaderActivity.this, "正在载入中", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Runs off the main thread and loads only for a path ending in ".html". The text is
            // encoded as GBK and handed to the factory, then READ_FROM_LAST is posted so the
            // bookmark restore runs on the main thread once the data is in place.
            Log.v("mmg", params[0]);
            int result = 0;

            if (params[0].substring(params[0].lastIndexOf('.')).equalsIgnoreCase(
                    ".html")) {
                try {
                    mPageFactory.setM_strCharsetName(getCharSetName(ebookData
                            .getBytes("gbk")));
                    mPageFactory.setChapterData(ebookData.getBytes("gbk"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(READ_FROM_LAST);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only a negative result shows the failure toast.
            if (result < 0) {
                Toast.makeText(
                        EBookReaderActivity.this,
                        UZResourcesIDFinder.getResStringID("common_loadFailed"),
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    // 单独的一个线程进行全文阅读
    class ReadCtrl extends Thread {
        /**
         * The time in milliseconds until the reader exits; a value of zero or below turns the
         * timer off. timeCnt is the elapsed time, counted in ReadCtrl ticks.
         */
        private long sleepTime = -1;// 默认不限定
        private long timeCnt = 0;

        public long getSleepTime() {
            return sleepTime;
        }

        public void setSleepTime(long sleepTime) {
            this.sleepTime = sleepTime;
            timeCnt = 0;
        }

        /**
         * Ticks every Utils.ASK_INTEVAL / 2 ms. It does nothing until has_choose is set. After
         * that it counts toward the sleep timer and, whenever the engine is silent, decides
         * whether to post the next reading step.
         */
        public void run() {
            while (!isInterrupted()) {

                try {
                    // If destroy interrupts the thread during this wait, sleep throws and the
                    // thread returns. An interrupt that arrives between waits is caught by the
                    // isInterrupted test.
                    Thread.sleep(Utils.ASK_INTEVAL / 2);
                } catch (InterruptedException e) {
                    return;// destroy() ends the thread
                }

                if (!mPageWidget.has_choose)
                    continue;

                if (sleepTime > 0) {
                    timeCnt += Utils.ASK_INTEVAL / 2;
                    // Each tick adds ASK_INTEVAL / 2, so a 30-minute timer of 1,800,000 ms fires
                    // after 1,800,000 / (ASK_INTEVAL / 2) ticks. Because timeCnt stays at or above
                    // sleepTime, EXIT_EBOOK is then posted on every later tick until the thread is
                    // interrupted.
                    if (timeCnt >= sleepTime) {
                        handler.sendEmptyMessage(EXIT_EBOOK);
                        continue;
                    }
                }

                // tts is null when initialisation failed and after destroy has run.
                if (mPageWidget.tts != null) {
                    if (!mPageWidget.tts.isSpeaking()) {

                        // The tests run in order. First, full-text mode (0) with continuation
                        // allowed and the page fully read turns the page; this test does not
                        // consult stop_sign. Otherwise a user stop, the end being reached, or
                        // paragraph (1) and sentence (2) modes all wait. Every remaining case,
                        // such as word mode (3) or full-text mode with the page unfinished, posts
                        // READ_CONTINUE.
                        if ((mPageFactory.read_mode == 0)

                                && GlobalVariable.isCan_continue() &&

                                mPageFactory.is_read_finish()) {
                            handler.sendEmptyMessage(READ_FULL_TEXT_CONTINUE);
                        } else if (mPageWidget.stop_sign
                                || GlobalVariable.isEnd_reach()
                                || mPageFactory.read_mode == 2
                                || mPageFactory.read_mode == 1) {

                        } else {

                            handler.sendEmptyMessage(READ_CONTINUE);
                        }

                    }
                }

            }
        }

    }

    /**
     * Runs once. After half an interval it sets has_choose, which turns on ReadCtrl's polling and
     * the last-read mark in destroy. The flag is set even if the wait is interrupted.
     */
    class TipCtrl extends Thread {

        public void run() {

            try {
                Thread.sleep(Utils.ASK_INTEVAL / 2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPageWidget.has_choose = true;
        }
    }

    /**
     * Delays READ_FROM_BEGIN by sleepTimes milliseconds; beginRead passes Utils.ASK_INTEVAL. The
     * delay is read once when run starts, so a setSleepTimes call after that has no effect.
     */
    class WaitCtrl extends Thread {
        private long sleepTimes;

        WaitCtrl(long sleepTimes) {
            this.sleepTimes = sleepTimes;
        }

        public long getSleepTimes() {
            return sleepTimes;
        }

        public void setSleepTimes(long sleepTimes) {
            this.sleepTimes = sleepTimes;
        }

        public void run() {
            try {
                Thread.sleep(sleepTimes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            handler.sendEmptyMessage(READ_FROM_BEGIN);
        }
    }

    /**
     * Posts EXIT_EBOOK once after sleepTimes milliseconds. An interrupt only shortens the wait,
     * since the exception is printed and the post still follows.
     */
    class SleepCtrl extends Thread {
        private long sleepTimes;

        SleepCtrl(long sleepTimes) {
            this.sleepTimes = sleepTimes;
        }

        public long getSleepTimes() {
            return sleepTimes;
        }

        public void setSleepTimes(long sleepTimes) {
            this.sleepTimes = sleepTimes;
        }

        public void run() {
            try {
                Thread.sleep(sleepTimes);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(EXIT_EBOOK);
        }
    }

}
