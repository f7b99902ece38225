/*
 * Loads the list of question ids for an exam paper and keeps a sliding window of three
 * ten-question buffers around the question being shown. Id lists come first from a DiskLruCache
 * entry keyed by the paper, otherwise from the server, and results are reported to the UI through
 * the Handler as message code 1, 2 or 3. Once ids are set, getQuestion seeds the buffers on its
 * first call. On every call it then finds the buffer holding the index and shifts the window by
 * dropping one end buffer and loading a new one on the other side. Wrong answers are kept in a set
 * and rewritten to the cache under a fails-mode key.
 */
package com.melnelio.jiakao.client.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnelio.jiakao.client.entity.ExamChapter;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.melnelio.jiakao.client.widget.QuestionView;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *         题目操作管理类，具体如下功能：
 *         1，负责管理缓存集合中的所有题目缓存对象。
 *         2，来决定什么时候加载新题目缓存。
 * 		   3，什么时候销毁缓存
 */

public class QuestionManager implements QuestionView.OnAnswerSelectedListener{
    //记录错题
    private Set<Integer> mFailIds = null;

    /**
     * Used to locate the cache directory and passed to every QuestionBuffer.
     */
    private Context context;

    /**
     * Shared with every buffer. Its question id list is replaced by successful loads and must be
     * set before getQuestion, because initBuffers and getBufferBalance read its size.
     */
    private ExamPaper examPaper;

    //用来向Activity 通知题目已经加载完毕
    private Handler mHandler;

    //题目对象缓存链表
    private LinkedList<QuestionBuffer> circleContainer = new LinkedList<QuestionBuffer>();

    //题目缓存的个数
    public final static int bufferCount=3;

    //每个缓存空间存多少个题目
    public final static int oneBufferSize=10;

    //标示正在试题正在使用的缓存的下标号
    private int isReadingBufferIndex = 0;

    /*
     * 当前题目的index
     */
    private int mCurrentQuestionIdex = 0;

    /**
     * Holds the index that was current before the latest getQuestion call.
     */
    private int mPrevQuestionIndex = 0;

    //标示是否是第一次获取试题
    private boolean isFristReadQuestion = true;


    public static final String TAG = "QustionManger";
    //题库缓存的大小为8GiB
    public static final long CACHE_MAX_SIZE = 8 * 1024 * 1024 * 1024L;

    /**
     * 根据父控制类，初始化管理类，保存或得到一些重要的引用数据
     * @param examPaper
     * @param handler
     */
    public QuestionManager(ExamPaper examPaper,Handler handler,Context context){
        //logic
        this.examPaper = examPaper;
        // Receives every load result message and is also handed to each buffer.
        mHandler = handler;
        this.context = context;

        //create buffer object for circleContainer(list)
        for(int i=0;i<bufferCount;i++){
            circleContainer.push(new QuestionBuffer(examPaper,handler,context));
        }

        // Needs context already assigned, because reading the error list opens the disk cache in a
        // directory derived from it.
        mFailIds = getAllErrorQuestions();
    }

    /**
     * Picks where the id list comes from. A chapter always goes to the server; otherwise the local
     * cache is tried first, and the server is used only if the cache call returned false and the
     * mode needs a non-empty list.
     */
    public void getAllQuestionIds(ExamChapter chapter){
        boolean canEmpty;
        switch(examPaper.getExamMode()){
            case ExamPaper.EXCERCISE_SEQUENCE_MODE:
            case ExamPaper.EXCERCISE_RANDOM_MODE:
            case ExamPaper.EXAM_MODE:
                canEmpty = false;
                break;
            //错题模式下题目集合允许为空，不再从网络获取
            case ExamPaper.FAILS_MODE:
                // In fails mode a cache miss already sends message 3 and returns true, so this
                // flag only keeps an IOException in the local read from falling through to the
                // network.
                canEmpty = true;
                break;
            default:
                canEmpty = false;
                break;
        }
        if(chapter == null){
            if(!getAllQuestionIdsFromLocal() && (!canEmpty)){
                getAllQuestionIdsFromNet();
            }
        }else{
            getChapterQuestionIdsFromNet(chapter);
        }
    }

    /**
     * 初始化本地的缓存，相连的三个题目缓存
     * @param questionIndex
     */
    public synchronized void getQuestion(int questionIndex,int questionId){

        //init circle container
        if(isFristReadQuestion){
            // The first call anchors the window at the requested index, so the buffers cover that
            // index and the 29 after it rather than starting at zero.
            mCurrentQuestionIdex = questionIndex;
            initBuffers();
        }

        //记住之前做过的题目，容易做数据分析
        mPrevQuestionIndex = mCurrentQuestionIdex;

        //记住当前正在做的题目编号
        mCurrentQuestionIdex = questionIndex;


        // The reading index must be set before the buffer fetch and the balance check, because
        // both use it. An index outside every buffer falls back to buffer 0.
        setIsReadingBufferIndex(questionIndex);
        circleContainer.get(isReadingBufferIndex).getQuestion(questionIndex);
        BalanceResult balanceResult = getBufferBalance(questionIndex);

        //adjust the buffer
        adjustCircleToBalance(balanceResult);

        // Cleared after the first pass, so later calls skip re-seeding and rely on
        // adjustCircleToBalance to move the window.
        isFristReadQuestion = false;

    }

    public void clearCache(){
        DiskLruCache mDiskLruCache = null;
        File cacheDir = getDiskCacheDir(context);
        try {
            // Every method here opens a fresh DiskLruCache (app version 1, one value per entry, 8
            // GiB limit) and closes it in finally, so no handle is kept between calls.
            // DiskLruCache.delete removes every entry in the directory, including the error list.
            mDiskLruCache = DiskLruCache.open(cacheDir ,1, 1, CACHE_MAX_SIZE);
            mDiskLruCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(mDiskLruCache != null){
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 从本地缓存获取准备考试的问题id集合
     */
    private boolean getAllQuestionIdsFromLocal(){
        // Returns true when a message was sent to the handler, which makes the caller skip the
        // network. A miss outside fails mode, or any IOException, returns false.
        DiskLruCache mDiskLruCache = null;
        boolean bResult = false;
        File cacheDir = getDiskCacheDir(context);
        try {
            mDiskLruCache = DiskLruCache.open(cacheDir ,1, 1, CACHE_MAX_SIZE);
            String key = getIdskey(examPaper);
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
            Gson gson = new Gson();
            List<Integer> ids = null;

            if(snapShot != null){
                String idsString = snapShot.getString(0);
                Type idsTypeToken = new TypeToken<List<Integer>>(){}.getType();
                ids = gson.fromJson(idsString,idsTypeToken);
            }

            // Overwrites the paper's ids even on a miss, setting them to null.
            examPaper.setQuestionIds(ids);
            Message msg = new Message();
            // Code 1 carries the paper in the bundle under examPaper. Code 3 reports an empty list
            // or a fails-mode miss. Code 2 means nothing usable was found and is not sent here, so
            // the network fetch can send it instead.
            if(examPaper.getQuestionIds() == null){
                if(examPaper.getExamMode() == ExamPaper.FAILS_MODE){
                    msg.what = 3;
                }else{
                    msg.what = 2;
                }
            }else if(examPaper.getQuestionIds().size() == 0){
                msg.what = 3;
            }else{
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("examPaper",examPaper);
                msg.setData(bundle);
            }
            if(msg.what != 2){
                mHandler.sendMessage(msg);
                bResult = true;
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(mDiskLruCache != null){
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return bResult;
    }

    /**
     * 获取缓存地址
     * @param context
     * @return
     */
    private File getDiskCacheDir(Context context){
        String cachePath;
        // The external cache is used when storage is mounted or not removable. The questionIds
        // subfolder is shared by every cache method in this class.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        String uniqueName = "questionIds";
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 在本地存储题目编号集合
     */
    public void saveQuestionIdsTolocal(List<Integer> ids,ExamPaper currentExamPaper){
        DiskLruCache mDiskLruCache = null;
        File cacheDir = getDiskCacheDir(context);
        try {
            mDiskLruCache = DiskLruCache.open(cacheDir ,1, 1, CACHE_MAX_SIZE);
            Gson gson = new Gson();
            String jsonQuestionIds = gson.toJson(ids);
            Log.d(TAG,jsonQuestionIds);

            // The whole list is stored as one JSON string in value slot 0 of the entry keyed by
            // the given paper, replacing any earlier list under that key.
            DiskLruCache.Editor editor = mDiskLruCache.edit(getIdskey(currentExamPaper));
            editor.set(0,jsonQuestionIds);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(mDiskLruCache != null){
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 从网络上获取准备考试的问题id集合
     */
    private void getAllQuestionIdsFromNet(){
        HttpClient client = HttpClient.getInstance();
        Type netMessageType = new TypeToken<NetMessage<List<Integer>>>(){}.getType();

        client.post(Urls.FETCH_QUESTION_IDS , examPaper, netMessageType, new RequestCallback<List<Integer>>() {
            @Override
            public void onRequestSuccess(NetMessage<List<Integer>> result) {
                // A result that is not a success leaves the paper's previous ids in place. After a
                // local miss those are null, which gives message 2.
                if (result.isSuccess()) {
                    List<Integer> ids = result.getContent();
                    examPaper.setQuestionIds(ids);
                }
                Message msg = new Message();
                if(examPaper.getQuestionIds() == null){
                    msg.what = 2;
                }else if(examPaper.getQuestionIds().size() == 0){
                    msg.what = 3;
                }else{
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaper",examPaper);
                    msg.setData(bundle);
                }

                //将从网络上获取到的问题编号集合存入本地
                if(msg.what == 1){
                    saveQuestionIdsTolocal(examPaper.getQuestionIds(),examPaper);
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onRequestFailure(Exception e) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * 获取具体章节的所有问题编号
     * @param chapter
     */
    private void getChapterQuestionIdsFromNet(ExamChapter chapter){

        HttpClient client = HttpClient.getInstance();
        Type netMessageType = new TypeToken<NetMessage<List<Integer>>>(){}.getType();

        Map<String,Object> params = new HashMap<>();
        // The chapter id is merged into the URL by HttpClient.combinUrl and sent as a GET, whereas
        // the whole-paper fetch posts the paper itself.
        params.put("chapterId", chapter.getId());
        String url = HttpClient.combinUrl(Urls.FETCH_CHAPTER_IDS,params);

        client.get(url, netMessageType, new RequestCallback<List<Integer>>() {
            @Override
            public void onRequestSuccess(NetMessage<List<Integer>> result) {
                if (result.isSuccess()) {
                    List<Integer> ids = result.getContent();
                    examPaper.setQuestionIds(ids);
                }
                Message msg = new Message();
                if(examPaper.getQuestionIds() == null){
                    msg.what = 2;
                }else if(examPaper.getQuestionIds().size() == 0){
                    msg.what = 3;
                }else{
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("examPaper",examPaper);
                    msg.setData(bundle);
                }

                if(msg.what == 1){
                }

                mHandler.sendMessage(msg);
            }

            @Override
            public void onRequestFailure(Exception e) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 看考试开始的时候从第几题开始，就从第几题开始初始化缓存
     */
    private void initBuffers(){
        // Ends are clamped to the last index but starts are not. With 25 ids and start 0,
        // biggestIndex is 24 and the buffers get 0-9, 10-19 and 20-24. With start 20 they get
        // 20-24, 30-24 and 40-24, and the last two contain no index.
        int biggestIndex = examPaper.getQuestionIds().size()-1;
        for(int i=0;i<circleContainer.size();i++){
            int questionCounter;
            int startQuestionIndex;

            //set the start point of one buffer
            startQuestionIndex = mCurrentQuestionIdex+i*oneBufferSize;

            //set the end point of one buffer
            questionCounter = mCurrentQuestionIdex+(i+1)*oneBufferSize-1;
            if(questionCounter>=biggestIndex)questionCounter=biggestIndex;

            QuestionBuffer questionBuffer = circleContainer.get(i);
            questionBuffer.setBufferStartQuestionIndex(startQuestionIndex);
            questionBuffer.setBufferEndQuestionIndex(questionCounter);

            //初始化三个题目缓存
            questionBuffer.loadQuestion();
        }
    }

    /**
     *  找出包含该题目的缓存的下标
     *  @param questionIndex
     */
    private int setIsReadingBufferIndex(int questionIndex){
        isReadingBufferIndex = 0;
        for(int i=0;i<circleContainer.size();i++){
            QuestionBuffer buffer = circleContainer.get(i);
            if(buffer.getBufferStartQuestionIndex()<=questionIndex && questionIndex<=buffer.getBufferEndQuestionIndex()){
                isReadingBufferIndex = i;
                break;
            }
        }

        return isReadingBufferIndex;
    }

    /**
     *判断缓存环的平衡状态
     *
     * @return
     */
    private BalanceResult getBufferBalance(int questionIndex){
        // The middle buffer, at position 1, is the balanced place to read from. With 100 ids,
        // leftBound is 15 and rightBound 85, so index 22 read from buffer 2 gives TOO_RIGHT. Any
        // index below 15 or above 85 stays BALANCE, which leaves the window where it is near
        // either end of the list.
        BalanceResult balanceResult = BalanceResult.BALANCE;
        if(1==isReadingBufferIndex){
            balanceResult = BalanceResult.BALANCE;
        }else{
            int leftBound = 1*oneBufferSize+oneBufferSize/2;
            int rightBound = examPaper.getQuestionIds().size()-leftBound;
            if(questionIndex<leftBound){
                balanceResult = BalanceResult.BALANCE;
            }else if(questionIndex>rightBound){
                balanceResult = BalanceResult.BALANCE;
            }else{
                if(isReadingBufferIndex<1){
                    balanceResult = BalanceResult.TOO_LEFT;
                }else if(isReadingBufferIndex>1){
                    balanceResult = BalanceResult.TOO_RIGHT;
                }

            }
        }
        return balanceResult;
    }


    /**
     * 调整缓存环
     * @param balanceResult
     */
    private void adjustCircleToBalance(BalanceResult balanceResult){
        // Each shift removes one buffer and adds one, so the list keeps the three buffers created
        // in the constructor.
        if(balanceResult==BalanceResult.BALANCE){

        }else{
            // TOO_LEFT drops the last buffer and loads the ten questions before the first one,
            // with the start clamped at 0. For example, a first buffer at 20-29 gets a new 10-19
            // in front of it.
            if(balanceResult==BalanceResult.TOO_LEFT){
                //废弃在循环右侧的缓存对象
                QuestionBuffer buffer = circleContainer.pollLast();
                buffer.discardUncompliteTask();

                //创建新的缓存对象加入循环左侧
                QuestionBuffer oldBuffer = circleContainer.getFirst();
                int endIndx = oldBuffer.getBufferStartQuestionIndex()-1;
                int startIdx = oldBuffer.getBufferStartQuestionIndex()-oneBufferSize;
                //check the low bound
                if(startIdx<0)startIdx=0;

                buffer = new QuestionBuffer(examPaper,mHandler,context);
                buffer.setBufferStartQuestionIndex(startIdx);
                buffer.setBufferEndQuestionIndex(endIndx);
                buffer.loadQuestion();
                //加入左侧
                circleContainer.push(buffer);

            }

            // TOO_RIGHT drops the first buffer and appends the ten questions after the last one.
            // For example, 0-9, 10-19, 20-29 becomes 10-19, 20-29, 30-39.
            if(balanceResult==BalanceResult.TOO_RIGHT){
                //废弃在循环左侧的缓存对象
                QuestionBuffer buffer = circleContainer.pop();
                buffer.discardUncompliteTask();

                //创建新的缓存对象加入循环右侧
                QuestionBuffer oldBuffer = circleContainer.getLast();
                int startIdx = oldBuffer.getBufferEndQuestionIndex()+1;
                int endIndx = oldBuffer.getBufferEndQuestionIndex()+oneBufferSize;

                buffer = new QuestionBuffer(examPaper,mHandler,context);
                buffer.setBufferStartQuestionIndex(startIdx);
                buffer.setBufferEndQuestionIndex(endIndx);
                buffer.loadQuestion();
                //加入右侧
                circleContainer.add(buffer);
            }

        }
    }


    /**
     * Tells adjustCircleToBalance which way to slide: TOO_RIGHT when reading from the last buffer,
     * TOO_LEFT when reading from the first.
     */
    enum BalanceResult{
        TOO_RIGHT,
        BALANCE,
        TOO_LEFT;
    }

    /**
     * Derived from the paper's car type, getKeMu value and exam mode. A FAILS_MODE paper with the
     * same subject and car type therefore yields the key that getAllQuestionIdsFromLocal reads
     * when the current paper is in fails mode.
     */
    private String getIdskey(ExamPaper paper){
        return paper.getCarType() +paper.getKeMu()  + paper.getExamMode();
    }

    /**
     * 将错题编号保存到本地缓存中
     * @param ids
     */
    public void saveErrorQuestionIds(List<Integer> ids,ExamPaper paper){
        // Writes the list under the given paper's key, the same way saveQuestionIdsTolocal does.
        DiskLruCache mDiskLruCache = null;
        File cacheDir = getDiskCacheDir(context);
        try {
            mDiskLruCache = DiskLruCache.open(cacheDir ,1, 1, CACHE_MAX_SIZE);
            Gson gson = new Gson();
            String jsonQuestionIds = gson.toJson(ids);
            Log.d(TAG,jsonQuestionIds);

            DiskLruCache.Editor editor = mDiskLruCache.edit(getIdskey(paper));
            editor.set(0,jsonQuestionIds);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(mDiskLruCache != null){
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 从缓存中获取所有错题的编号
     */
    private Set<Integer> getAllErrorQuestions(){
        // Returns an empty set when the fails-mode entry is missing or the cache cannot be opened.
        // The set drops duplicate ids from the stored list.
        DiskLruCache mDiskLruCache = null;
        List<Integer> idsList = new LinkedList<>();
        Set<Integer> idsSet = new HashSet<>();
        File cacheDir = getDiskCacheDir(context);
        try {
            mDiskLruCache = DiskLruCache.open(cacheDir ,1, 1, CACHE_MAX_SIZE);

            // Looks up a FAILS_MODE paper with the current subject and car type, so it reads the
            // same entry that onAnswerNotRight writes.
            ExamPaper failExamPaper = new ExamPaper(examPaper.getKeMu(),examPaper.getCarType(),ExamPaper.FAILS_MODE);

            String key = getIdskey(failExamPaper);
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
            Gson gson = new Gson();

            if(snapShot != null){
                String idsString = snapShot.getString(0);
                Type idsTypeToken = new TypeToken<List<Integer>>(){}.getType();
                idsList = gson.fromJson(idsString,idsTypeToken);
                idsSet.addAll(idsList);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(mDiskLruCache != null){
                try {
                    mDiskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return idsSet;
    }

    @Override
    public void onAnswerRight(ExaminationQuestion currentQuestion, int currentAnswer) {

    }

    @Override
    public void onAnswerNotRight(ExaminationQuestion currentQuestion, int currentAnswer) {
        // The set ignores a question that is already recorded. The whole set is then rewritten as
        // a list under the fails-mode key, replacing the stored list after each wrong answer.
        mFailIds.add(currentQuestion.getQuestionId());
        ExamPaper failExamPaper = new ExamPaper(examPaper.getKeMu(),examPaper.getCarType(),ExamPaper.FAILS_MODE);
        List<Integer> list = new LinkedList<>();
        list.addAll(mFailIds);
        saveQuestionIdsTolocal(list,failExamPaper);
    }
}
