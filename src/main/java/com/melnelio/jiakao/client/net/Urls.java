/*
 * Collects the server addresses the client calls. The base address comes from the jiakao.server
 * system property, with a built-in default, and each endpoint appends the m/ segment and a kaoshi
 * path to it.
 */
package com.melnelio.jiakao.client.net;

public class Urls {

	/**
	 * Path segment placed between the base address and every kaoshi endpoint below.
	 */
	public static final String FRONT_URL = "m/";
	
	/**
	 * 服务器地址，可由系统属性 jiakao.server 设置
	 */
	public static final String WEB_SITE_URL = System.getProperty("jiakao.server", "http://www.exam-server.example:8080/jiaKaoSdk/");
	
	/**
	 * 题目图片的基本地址
	 */
	public static final String QUESTION_IMG_BASE_URL = WEB_SITE_URL + "/img/";
	
	/**
	 * gif动画的基本地址
	 */
	public static final String QUESTION_GIF_BASE_URL = WEB_SITE_URL + "/gif/";
	
	
	public static final String COMMENT_GET_ALL = WEB_SITE_URL + FRONT_URL + "kaoshi/comment/getAll";
	
	public static final String COMMENT_JING_HUA_GET = WEB_SITE_URL + FRONT_URL + "kaoshi/comment/getJinghua";
	
	public static final String SEND_COMMENT = WEB_SITE_URL + FRONT_URL + "kaoshi/comment/comment";
	
	public static final String TOKEN_TEST = WEB_SITE_URL + FRONT_URL + "kaoshi/account/token/test";
	
	/**
	 * QuestionManager posts the exam paper here to get its list of question ids.
	 */
	public static final String FETCH_QUESTION_IDS = WEB_SITE_URL + FRONT_URL + "kaoshi/examPaper/getQuestionIds/";
	
	public static final String FETCH_QUESTION_LIST = WEB_SITE_URL + FRONT_URL + "kaoshi/question/question-list";
	
	/**
	 * 注册一个游客用户
	 */
	public static final String ACCOUNT_REGISTER = WEB_SITE_URL + FRONT_URL + "kaoshi/account/register/vistor";
	
	/**
	 * 登录
	 */
	public static final String ACCOUNT_LOGIN = WEB_SITE_URL + FRONT_URL + "kaoshi/account/login";
	
	/**
	 * 获取考试章节
	 */
	public static final String FETCH_CHAPTER_IDS = WEB_SITE_URL + FRONT_URL + "kaoshi/chapter/ids";
}
