/*
 * Keeps a window of exam questions in an in-memory map keyed by question id, where the window is a
 * range of positions in the paper's id list. Missing questions are read first from a DiskLruCache
 * directory, and the rest are fetched over HTTP and then written back to disk. Callers set the
 * start and end indices, then call loadQuestion or getQuestion, which answers at once from the map
 * or records one pending id to deliver when the disk read or network callback finishes. The map
 * object is the lock for the map, isLoading and the pending-request fields.
 */
package com.melnelio.jiakao.client.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnelio.jiakao.client.entity.ExamPaper;
import com.melnelio.jiakao.client.entity.ExaminationQuestion;
import com.melnelio.jiakao.client.entity.NetMessage;
import com.melnelio.util.LogHelp;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class QuestionBuffer {
	private static final String TAG = "QuestionBuffer";
	/**
	 * Size limit in bytes (20 GiB) passed to every DiskLruCache.open in this class.
	 */
	public final static long CACHE_MAX_SIZE = 21474836480L;
	Map<Integer, ExaminationQuestion> map = new HashMap<Integer, ExaminationQuestion>();
	public int bufferStartQuestionIndex = 0;// 开始缓存的题号
	public int bufferEndQuestionIndex = 0;// 结束缓存的题号
	private ExamPaper examPaper;
	private Handler handler = null;
	private Context context = null;
	/**
	 * Only one request can be pending; a later getQuestion for a missing question overwrites
	 * needSendQuestionId.
	 */
	Boolean needSendQuestion = false;

	int needSendQuestionId;
	/**
	 * Set while a disk or network load runs, so getQuestion does not start a second one.
	 */
	Boolean isLoading = false;
	Call mCall = null;

	public QuestionBuffer(ExamPaper examPaper, Handler handler, Context context) {
		this.examPaper = examPaper;
		this.handler = handler;
		this.context = context;

	}

	public void loadQuestion() {
		synchronized (map) {
			isLoading = true;
		}
		List<Integer> list = examPaper.getQuestionIds();// 下载题目是按照字好的顺序下载的。
		int start = getBufferStartQuestionIndex();
		// The end index is inclusive, so one is added for subList; for example start 0 and end 9
		// give subList(0, 10), which is ten ids.
		int end = getBufferEndQuestionIndex() + 1;
		// When start equals the list size the sublist is empty; when start is larger nothing is
		// read at all.
		if (start <= list.size()) {
			if (end > list.size())
				end = list.size();
			list = list.subList(start, end);

			list = getQuestionFromCache(list);

			// Only ids that the disk cache could not supply go to the network.
			if (list.size() > 0)
				getQuestionFromNet(list);
		}
	}

	public void getQuestion(int index) {
		synchronized (map) {
			// The index is a position in the paper's id list, not a question id; an out-of-range
			// index throws from List.get.
			int id = examPaper.getQuestionIds().get(index);
			if (map.containsKey(id)) {
				ExaminationQuestion question = map.get(id);
				this.sendQuestionToHandler(question);
			} else {
				needSendQuestion = true;
				needSendQuestionId = id;
				// loadQuestion runs on the calling thread while this lock is held, so the disk
				// read happens before getQuestion returns.
				if (isLoading==false) {
					loadQuestion();
				}
			}
		}
	}

	void sendQuestionToHandler(ExaminationQuestion question) {
		// Clearing the flag stops later loads from sending the same question again.
		needSendQuestion = false;
		Message message = new Message();
		message.what = 4;
		Bundle b = new Bundle();
		b.putSerializable("question", question);
		message.setData(b);
		handler.sendMessage(message);
	}

	void sendQuestionFailedToHandler(int questionId) {
		Message message = new Message();
		// Message 5 carries only the id of the question that could not be obtained.
		message.what = 5;
		Bundle b = new Bundle();
		b.putInt("questionId", questionId);
		message.setData(b);
		handler.sendMessage(message);
	}

	/**
	 * @param list
	 * @return 表示没有从缓存中获取到的题目
	 */
	private List<Integer> getQuestionFromCache(List<Integer> list) {
		synchronized (map) {
			List<Integer> unkonwIds = new LinkedList<Integer>();
			File cacheDir = getDiskCacheDir(context);
			DiskLruCache mDiskLruCache = null;
			try {
				Gson gson = new Gson();
				// Opened with version 1 and one value per entry, matching clearCache and
				// saveQuestionIdsTolocal, so all three see the same entries.
				mDiskLruCache = DiskLruCache
						.open(cacheDir, 1, 1, CACHE_MAX_SIZE);
				for (Integer id : list) {
					String key = getQuestionkey(id);
					DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
					String json = null;
					if (snapShot != null)
						json = snapShot.getString(0);
					if (!TextUtils.isEmpty(json)) {
						Type type = new TypeToken<ExaminationQuestion>() {
						}.getType();
						ExaminationQuestion question = gson
								.fromJson(json, type);
						// The map key comes from the parsed question's own id, not from the id
						// that was looked up.
						map.put(question.getQuestionId(), question);
					} else {
						unkonwIds.add(id);
					}
				}
				if (needSendQuestion) {
					ExaminationQuestion question = map.get(needSendQuestionId);
					if (question != null) {
						sendQuestionToHandler(question);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				// After a disk error, every requested id not already in the map is treated as
				// missing and goes to the network.
				unkonwIds = new LinkedList<Integer>(list);
				unkonwIds.removeAll(map.keySet());
			} finally {
				if (mDiskLruCache != null) {
					try {
						mDiskLruCache.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Cleared even on success; getQuestionFromNet sets it again when ids remain.
				isLoading = false;
			}
			return unkonwIds;
		}
	}

	/**
	 * 下载没有在缓存中的
	 * 
	 * @param questionIds
	 */
	private void getQuestionFromNet(final List<Integer> questionIds) {
		synchronized (map) {
			isLoading = true;
		}
		LogHelp.d(TAG, questionIds.toString());
		if(questionIds.size()!=10){
			LogHelp.d("IDS", questionIds.toString());
		}
		HttpClient client = HttpClient.getInstance();
		Type type = new TypeToken<NetMessage<List<ExaminationQuestion>>>() {
		}.getType();
		// Only the latest call is kept, so discardUncompliteTask can cancel just that one.
		mCall = client
				.post(Urls.FETCH_QUESTION_LIST,
						questionIds, type,
						new RequestCallback<List<ExaminationQuestion>>() {

							@Override
							public void onRequestSuccess(
									NetMessage<List<ExaminationQuestion>> message) {
								synchronized (map) {
									// An unsuccessful reply counts as an empty list, so a pending
									// question not already in the map is reported through message
									// 5.
									List<ExaminationQuestion> quetions = message.isSuccess() ? message
											.getContent() : new LinkedList<ExaminationQuestion>();
									for (ExaminationQuestion question : quetions) {
										map.put(question.getQuestionId(), question);
									}

									// Downloaded questions are written to disk while the lock is
									// still held, so the next cache read finds them.
									saveQuestionIdsTolocal(quetions);

									if (needSendQuestion) {
										ExaminationQuestion question = map
												.get(needSendQuestionId);
										if (question == null)
											sendQuestionFailedToHandler(needSendQuestionId);
										else
											sendQuestionToHandler(question);
									}
									isLoading = false;
								}
							}

							@Override
							public void onRequestFailure(Exception e) {
								synchronized (map) {
									// On a network failure, a pending question is still sent if an
									// earlier load already put it in the map.
									isLoading = false;
									if (needSendQuestion) {
										ExaminationQuestion question = map
												.get(needSendQuestionId);
										if (question == null)
											sendQuestionFailedToHandler(needSendQuestionId);
										else
											sendQuestionToHandler(question);
									}
								}
							}
						});
	}

	public void discardUncompliteTask() {
		if (mCall != null) {
			mCall.cancel();
		}
	}

	// 初始开始缓存的题号及结束缓存的题号
	public int getBufferStartQuestionIndex() {
		return bufferStartQuestionIndex;
	}

	public void setBufferStartQuestionIndex(int bufferStartQuestionIndex) {
		this.bufferStartQuestionIndex = bufferStartQuestionIndex;
	}

	public int getBufferEndQuestionIndex() {
		return bufferEndQuestionIndex;
	}

	public void setBufferEndQuestionIndex(int bufferEndQuestionIndex) {
		this.bufferEndQuestionIndex = bufferEndQuestionIndex;
	}

	/**
	 * The disk cache key is the question id written in decimal.
	 */
	private String getQuestionkey(int id) {
		return id + "";
	}

	private File getDiskCacheDir(Context context) {
		String uniqueName = "question";
		String cachePath;
		// The external cache is used when it is mounted or not removable; otherwise the app's
		// internal cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);

	}

	public void clearCache() {
		File cacheDir = getDiskCacheDir(context);
		DiskLruCache mDiskLruCache = null;
		try {
			mDiskLruCache = DiskLruCache.open(cacheDir, 1, 1, CACHE_MAX_SIZE);
			// delete removes every entry in the question cache directory, not only those of this
			// paper.
			mDiskLruCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mDiskLruCache != null) {
				try {
					mDiskLruCache.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void saveQuestionIdsTolocal(List<ExaminationQuestion> list) {
		File cacheDir = getDiskCacheDir(context);
		DiskLruCache mDiskLruCache = null;
		try {
			mDiskLruCache = DiskLruCache.open(cacheDir, 1, 1, CACHE_MAX_SIZE);
			Gson gson = new Gson();
			for (ExaminationQuestion question : list) {
				String json = gson.toJson(question);
				String key = getQuestionkey(question.getQuestionId());
				DiskLruCache.Editor editor = mDiskLruCache.edit(key);
				// Each question is stored as its Gson JSON in value slot 0, which
				// getQuestionFromCache reads back with getString(0).
				editor.set(0, json);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mDiskLruCache != null) {
				try {
					mDiskLruCache.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
