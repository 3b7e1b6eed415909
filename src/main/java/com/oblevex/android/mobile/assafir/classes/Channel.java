/*
 * Holds a navigation channel: its IDs, name, language, optional direct link, sub-channels and the
 * articles loaded so far, plus a page counter for paging. The static getAllChannelMenuItems
 * flattens the shared MyApplication.AllChannels1 tree into a menu list. As a side effect, it
 * replaces MyApplication.AllChannels with the subset that loads articles in a list. Equality and
 * hashing use channelID only.
 */
package com.oblevex.android.mobile.assafir.classes;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class Channel implements Serializable {

	public static int ENGLISH=1033;
	public static int ARABIC=1025;
	public static int FRENCH=1036;

	/**
	 * The next page to request; it starts at 1 and is advanced by incrementPageNum.
	 */
	private int pageNum=1;
	private boolean isUpdate=false;
	private ArrayList<Channel> subChannels;
	private ArrayList<Article> articles;
	private int parentID, channelID, languageID, sortOrderID;
	private String channelName, languageName, directLink, lastUpdate;
	private boolean isSubChannel, ArticleDownloaded;


	/**
	 * The name starts as a random integer string, so toString is non-empty before setChannelName.
	 * The ID starts at -1, so unsaved channels are equal to each other.
	 */
	public Channel() {
		subChannels = new ArrayList<Channel>();
		articles = new ArrayList<Article>();
		parentID = -1;
		channelID = -1;
		channelName = ""+new Random().nextInt();
		languageID = -1;
		languageName = "";
		sortOrderID = -1;
		directLink = "";
		isSubChannel = false;
		ArticleDownloaded=false;
		isUpdate=false;
		lastUpdate="";
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getLanguageID() {
		return languageID;
	}

	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}

	public boolean isSubChannel() {
		return isSubChannel;
	}

	public void setIsSubChannel(boolean isSubChannel) {
		this.isSubChannel = isSubChannel;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public int getSortOrderID() {
		return sortOrderID;
	}
	public String getLanguageName() {
		return languageName;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}
	public void setSortOrderID(int sortOrderID) {
		this.sortOrderID = sortOrderID;
	}

	public String getDirectLink() {
		return directLink;
	}

	public void setDirectLink(String directLink) {
		this.directLink = directLink;
	}

	/**
	 * A link of length 0 or 1, including the default "", means the channel shows its articles in a
	 * list instead of opening a link.
	 */
	public boolean loadInList() {
		return (directLink.length()<=1);
	}
	
	/**
	 * Only the marker "void", in any letter case, counts as no link; the default "" counts as
	 * having one.
	 */
	public boolean hasLink(){
		return (!directLink.equalsIgnoreCase("void"));
	}

	public ArrayList<Channel> getSubChannels() {
		return subChannels;
	}

	public void setSubChannels(ArrayList<Channel> subChannels) {
		this.subChannels = subChannels;
	}

	public void addSubChannel(Channel subChannel) {
		this.subChannels.add(subChannel);
	}

	public ArrayList<Article> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<Article> articles) {
		this.articles = articles;
	}

	@Override
	public String toString() {
		return channelName;
	}

	public boolean isArticleDownloaded() {
		return ArticleDownloaded;
	}

	public void setArticleDownloaded(boolean articleDownloaded) {
		ArticleDownloaded = articleDownloaded;
	}
	
	public void addArticle(Article article){
		this.articles.add(article);
	}
	
	public void addArticle(int i,Article article){
		this.articles.add(i,article);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + channelID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Channel other = (Channel) obj;
		if (channelID != other.channelID)
			return false;
		return true;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	
	public void incrementPageNum(){
		this.pageNum++;
	}
	
	/**
	 * Returns the converted date, or the raw stored text if conversion throws.
	 */
	public String getLastUpdate() {
		String s="";
		try{
			s=GlobalFunctions.convertDateFromJasponToDateTime(lastUpdate);
		}
		catch(Exception e){
			e.printStackTrace();
			s = lastUpdate;
		}
		return s;
	}

	/**
	 * Stores the converted form when conversion succeeds, or the raw argument otherwise.
	 */
	public void setLastUpdate(String lastUpdate) {
		try{
			this.lastUpdate =GlobalFunctions.convertDateFromJasponToDateTime(lastUpdate);
		}catch(Exception e){
			e.printStackTrace();
			this.lastUpdate = lastUpdate;
		}
	}
	
	/**
	 * Walks the top channels and one level of sub-channels. Every channel goes into the returned
	 * menu list, each parent just before its children. Only channels passing loadInList go into
	 * MyApplication.AllChannels, which is overwritten. For example, a linked parent with two
	 * unlinked children gives a menu of 3 and an AllChannels list of 2.
	 */
	public static ArrayList<Channel> getAllChannelMenuItems(){
		ArrayList<Channel> allList=new ArrayList<Channel>();
		ArrayList<Channel> allListMenu=new ArrayList<Channel>();
		for(int i=0;i<MyApplication.AllChannels1.size();i++){
			if(MyApplication.AllChannels1.get(i).loadInList()){
				allList.add(MyApplication.AllChannels1.get(i));
			}
			allListMenu.add(MyApplication.AllChannels1.get(i));
			for(int j=0;j<MyApplication.AllChannels1.get(i).getSubChannels().size();j++){
				if(MyApplication.AllChannels1.get(i).getSubChannels().get(j).loadInList()){
					allList.add(MyApplication.AllChannels1.get(i).getSubChannels().get(j));
				}
				allListMenu.add(MyApplication.AllChannels1.get(i).getSubChannels().get(j));
			}
		}
		MyApplication.AllChannels=allList;
		return allListMenu;
	}
	
	/**
	 * Arabic gets the Arabic label; every other language ID gets the English one.
	 */
	public String getLoadMoreText(){
		if(languageID==ARABIC)
			return "المزيد...";
		else
			return "Load more ...";
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
