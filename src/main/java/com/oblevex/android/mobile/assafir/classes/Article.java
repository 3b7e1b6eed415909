/*
 * Holds one article with its media and author lists, and turns its raw fields into display text.
 * The string getters map the literal text "null" to an empty string, and the body getter returns a
 * placeholder or an offline message instead of a missing body. The date helpers use
 * GlobalFunctions to parse the stored date strings and format them per language ID. Equality and
 * hashing rest only on ArticleID, so list and set lookups match articles by ID alone.
 */
package com.oblevex.android.mobile.assafir.classes;

import android.content.res.Resources;
import android.view.Gravity;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Article implements Serializable {

	/**
	 * Layout types passed to getPath; they select which image size replaces the path placeholder.
	 */
	public static int HIGHLIGHT=1;
	public static int OTHER=2;
	public static int MIX=3;

	/**
	 * Language codes compared against LanguageID; getGravity tests the Arabic value as the literal
	 * 1025.
	 */
	public static int ENGLISH=1033;
	public static int ARABIC=1025;
	public static int FRENCH=1036;
	
	private boolean isUpdateImage=false;

	private ArrayList<MediaArticle> articleMedia;
	private ArrayList<Author> authors;
	private int ArticleID, LanguageID, ChannelID,ArticleTypeID,LabelID;
	private String LanguageName,LabelName,SubHeadline,MainHeadline,Introduction,ArticleDateTime,ArticleBody,
	LastEditDateTime,IsRelativeDate;
	
	private boolean IsDownloaded,IsBodyDownloaded;

	/**
	 * Starts every ID at -1, so any two articles whose ID was never set are equal under equals and
	 * share a hash.
	 */
	public Article() {
		articleMedia=new ArrayList<MediaArticle>();
		authors=new ArrayList<Author>();
		ArticleID = -1;
		LanguageID = -1;
		ChannelID = -1;
		ArticleTypeID = -1;
		LabelID = -1;
		LanguageName = "";
		LabelName = "";
		SubHeadline = "";
		MainHeadline = "";
		Introduction = "";
		ArticleDateTime = "";
		ArticleBody = "";
		LastEditDateTime = "";
		IsRelativeDate = "";
		IsDownloaded = false;
		IsBodyDownloaded = false;
	}

	/**
	 * Only the headline is set here, so the lists and the other strings stay null; addMedia,
	 * addAuthor, getAuthorsString and the "null"-checking getters then throw a
	 * NullPointerException until those fields are set.
	 */
	public Article(String Title) {
		MainHeadline = Title;
	}

	public int getArticleID() {
		return ArticleID;
	}

	public void setArticleID(int articleID) {
		this.ArticleID = articleID;
	}

	public int getChannelID() {
		return ChannelID;
	}

	public void setChannelID(int channelID) {
		this.ChannelID = channelID;
	}

	public void setAuthors(ArrayList<Author> authors) {
		this.authors = authors;
	}

	public int getLanguageID() {
		return LanguageID;
	}

	public void setLanguageID(int languageID) {
		this.LanguageID = languageID;
	}

	public String getLanguageName() {
		return LanguageName;
	}

	public void setLanguageName(String languageName) {
		this.LanguageName = languageName;
	}

	public int getArticleTypeID() {
		return ArticleTypeID;
	}

	public void setArticleTypeID(int articleTypeID) {
		this.ArticleTypeID = articleTypeID;
	}

	public int getLabelID() {
		return LabelID;
	}

	public void setLabelID(int labelID) {
		this.LabelID = labelID;
	}

	public String getLabelName() {
		// The literal text "null" is turned into an empty string so it never reaches the UI.
		return LabelName.equals("null")?"":LabelName;
	}

	public void setLabelName(String labelName) {
		this.LabelName = labelName;
	}

	public String getSubHeadline() {
		return SubHeadline.equals("null")?"":SubHeadline;
	}

	public void setSubHeadline(String subHeadline) {
		this.SubHeadline = subHeadline;
	}

	public String getMainHeadline() {
		return MainHeadline.equals("null")?"":MainHeadline;
	}

	public void setMainHeadline(String mainHeadline) {
		MainHeadline= mainHeadline;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		this.Introduction= introduction;
	}

	public String getArticleDateTime() {
		return ArticleDateTime;
	}

	public void setArticleDateTime(String articleDateTime) {
		this.ArticleDateTime= articleDateTime;
	}

	public String getLastEditDateTime() {
		return LastEditDateTime;
	}

	public void setLastEditDateTime(String lastEditDateTime) {
		this.LastEditDateTime = lastEditDateTime;
	}

	public String getIsRelativeDate() {
		return IsRelativeDate;
	}

	public void setIsRelativeDate(String isRelativeDate) {
		this.IsRelativeDate = isRelativeDate;
	}

	public ArrayList<Author> getAuthors() {
		return authors;
	}
	
	/**
	 * Each name is followed by a dash and the trailing dash is then cut off, so authors "A" and
	 * "B" give "A-B-" and then "A-B"; with no authors the result is "".
	 */
	public String getAuthorsString(){
		String authString ="";
		for(Author auth:authors){
			authString+=auth.getAuthorName()+"-";
		}
		if(authString!="")
			authString=authString.substring(0, authString.length()-1);
		return authString;
	}


	public void setAuthor(ArrayList<Author> authors) {
		this.authors = authors;
	}

	public ArrayList<MediaArticle> getMedia() {
		return articleMedia;
	}

	public void setMedia(ArrayList<MediaArticle> articleMedia) {
		this.articleMedia = articleMedia;
	}

	public void addMedia(MediaArticle newArticleMedia) {
		this.articleMedia.add(newArticleMedia);
	}
	
	public void addAuthor(Author author) {
		this.authors.add(author);
	}

	public String getArticleBody() {
		return ArticleBody;
	}

	/**
	 * A null body and the text "null" are handled the same way: a single space while online, or a
	 * localized error message while offline.
	 */
	public String getArticleBody(Resources r,boolean networkAvailable) {
		if(ArticleBody!=null){
			if(ArticleBody.equals("null")){
				if(networkAvailable)
					return " ";
				else
					return internetErrorMessage(r,getLanguageID());
			}
			else{
				return ArticleBody;
			}
		}
		else{
			if(networkAvailable)
				return " ";
			else
				return internetErrorMessage(r,getLanguageID());
		}
	}

	public void setArticleBody(String articleBody) {
		ArticleBody = articleBody;
	}

	public ArrayList<MediaArticle> getArticleMedia() {
		return articleMedia;
	}

	public void setArticleMedia(ArrayList<MediaArticle> articleMedia) {
		this.articleMedia = articleMedia;
	}

	public boolean isIsDownloaded() {
		return IsDownloaded;
	}

	public void setIsDownloaded(boolean isDownloaded) {
		IsDownloaded = isDownloaded;
	}

	public boolean isIsBodyDownloaded() {
		return IsBodyDownloaded;
	}

	public void setIsBodyDownloaded(boolean isBodyDownloaded) {
		IsBodyDownloaded = isBodyDownloaded;
	}	

	/**
	 * Only ArticleID takes part, to stay consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ArticleID;
		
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
		Article other = (Article) obj;
		if (ArticleID != other.ArticleID)
			return false;
		return true;
	}
	
	/**
	 * A date that fails to parse is left at 0, so exactly one failed parse makes this return true;
	 * when both parse, it is true whenever the last-edit time differs from the article time.
	 */
	public boolean isUpdated(){
		long articleDate=0,updateDate=0;
		try {
			articleDate=GlobalFunctions.convertDateFromJsonToLong(getLastEditDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			updateDate=GlobalFunctions.convertDateFromJsonToLong(getArticleDateTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (articleDate!=updateDate);
	}
	
	/**
	 * Replaces every "{0}" in the path with a size. For MIX, position 0 gets 924x570 and every
	 * other position gets 270x270, so "img_{0}.jpg" at position 3 becomes "img_270x270.jpg". An
	 * unknown type returns "".
	 */
	public static String getPath(String currentPath,int position,Resources resources,int type){
		//924x570 for highlight
		//270x270 for other
		String path="";
		if(type==Article.MIX){
			if(position==0){//highlight
				path=currentPath.replaceAll("\\{0\\}", "924x570");
			}
			else{//other
				path=currentPath.replaceAll("\\{0\\}", "270x270");
			}
		}
		else{
			if(type==Article.HIGHLIGHT){
				path=currentPath.replaceAll("\\{0\\}", "924x570");
			}
			else if(type==Article.OTHER){
				path=currentPath.replaceAll("\\{0\\}", "270x270");
			}
		}
		return path;
	}
	
	/**
	 * Arabic (1025) is right-aligned; every other language ID, including -1, is left-aligned.
	 */
	public int getGravity(){
		int id=this.getLanguageID();
		switch(id){
		case 1025:
			return Gravity.RIGHT;
		default:
			return Gravity.LEFT;
		}
	}
	
	/**
	 * Only Arabic and English produce text; French and any other ID return "", as does a date that
	 * fails to convert.
	 */
	public String getLastUpdateText(){
		String title="";
		int id=this.getLanguageID();
		if(id==ARABIC)
			try {
				title=" اّخر تحديث "+GlobalFunctions.convertDateFromJasponToDateTime(this.getLastEditDateTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		else if(id==ENGLISH)
			try {
				title=" Last update "+GlobalFunctions.convertDateFromJasponToDateTime(this.getLastEditDateTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		return title;
	}
	
	/**
	 * The author list is used only if it is longer than one character. Any conversion error is
	 * swallowed, and the method returns whatever title held at that moment, which is usually "".
	 */
	public String getAuthorAndDateUIDetails(){
		String title="";
		try{
		if(this.getAuthorsString().length()>1)
			title=getAuthorsString()+" | " +GlobalFunctions.convertDateFromJasponToDateTime(this.getArticleDateTime());
		else
			title=GlobalFunctions.convertDateFromJasponToDateTime(this.getArticleDateTime());
		}catch(Exception e){

		}
		return title;
	}
	
	/**
	 * Builds the byline from the last-edit time and the current time. The hours count (difference)
	 * and the IsRelativeDate flag decide between a full date and a relative "minutes/hours ago"
	 * text in English or Arabic. Date parse errors propagate to the caller.
	 */
	public String getAuthorAndDateUI() throws NumberFormatException, Exception{
		
		long newsDate=0;
		newsDate = GlobalFunctions.convertDateFromJsonToLong(this.getLastEditDateTime());
		long currentDate = System.currentTimeMillis();
		long difference = GlobalFunctions.getDiffrenceBetweenTwoDatesHours(currentDate, newsDate);
		String DateInArabicWithAuthor=GlobalFunctions.convertDateFromEngToArWithAuthor(GlobalFunctions.convertDateFromLongToDate(GlobalFunctions.convertDateFromJsonToLong(this.getLastEditDateTime())));
		String DateInArabicWithoutAuthor=GlobalFunctions.convertDateFromEngToArWithoutAuthor(GlobalFunctions.convertDateFromLongToDate(GlobalFunctions.convertDateFromJsonToLong(this.getLastEditDateTime())));
		String newsDateStatus;
		// IsRelativeDate must be non-null here, which it is only after the no-argument constructor
		// or a setter has run.
		if(IsRelativeDate.equalsIgnoreCase("false")){//تاريخ كامل
			if(difference>24){
				if(!authors.isEmpty())
					newsDateStatus = this.getAuthorsString()+"  |  "+DateInArabicWithAuthor;
				else
					newsDateStatus = DateInArabicWithoutAuthor+" ";
			}
			else{//أقل من يوم
				// Within 24 hours in full-date mode, only the author string is returned, which is
				// "" when there are no authors.
				return this.getAuthorsString();
			}
		}
		else{//تاريخ نسبي
			if(difference==0){
				String timeEnglish=GlobalFunctions.getDiffrenceBetweenTwoDatesMinutes(currentDate, newsDate)+"";
				int timeInMinutes=(int) GlobalFunctions.getDiffrenceBetweenTwoDatesMinutes(currentDate, newsDate);
				// Counts from 3 to 10 use the plural noun form. Other counts go to the switch,
				// which has its own wording for 1 and 2; for example, 5 minutes in English gives
				// "5 minutes ago".
				if(timeInMinutes>2&&timeInMinutes<11){
					if(LanguageName.equalsIgnoreCase("english"))
						newsDateStatus = timeEnglish +" minutes ago";
					else
						newsDateStatus = " منذ "+timeEnglish+" دقائق";
				}
				else{
					if(LanguageName.equalsIgnoreCase("english")){
						switch(timeInMinutes){
						case 1:
							newsDateStatus= timeEnglish +" minute ago";
							break;
						case 2:
							newsDateStatus = timeEnglish +" minutes ago";
							break;
						default:
							newsDateStatus = timeEnglish +" minutes ago";
							break;
						}
					}
					else{
						switch(timeInMinutes){
						case 1:
							newsDateStatus = " منذ "+" دقيقة";
							break;
						case 2:
							newsDateStatus = "منذ دقيقتين";
							break;
						default:
							newsDateStatus = " منذ "+timeEnglish+" دقيقة";
							break;
						}
					}
				}

			}
			else{
				String timeEnglish= difference+"";
				// The same 3-to-10 plural rule is applied to hours; for example, 1 hour in English
				// gives " Since 1  hour ".
				if(difference>2&&difference<11){
					if(LanguageName.equalsIgnoreCase("english"))
						newsDateStatus = " Since "+timeEnglish+" hours ";
					else
						newsDateStatus =" منذ "+timeEnglish+" ساعات";
				}
				else{
					if(LanguageName.equalsIgnoreCase("english")){
						switch((int)difference){
						case 1:
							newsDateStatus = " Since "+timeEnglish+"  hour ";
							break;
						case 2:
							newsDateStatus = " Since "+timeEnglish+" hours ";
							break;
						default:
							newsDateStatus = " Since "+timeEnglish+" hours ";
							break;
						}
					}
					else{	
						switch((int)difference){
						case 1:
							newsDateStatus = " منذ "+" ساعة";
							break;
						case 2:
							newsDateStatus = " منذ "+" ساعتين";
							break;
						default:
							newsDateStatus = " منذ "+timeEnglish+"  ساعة";
							break;
						}
					}
				}
			}
		}
		// When any authors exist, they are prefixed to the status text built above, separated by "
		// |  ".
		if(!authors.isEmpty())
			newsDateStatus = this.getAuthorsString()+"  |  "+newsDateStatus;
		return newsDateStatus;
	}
	
	/**
	 * Only ENGLISH gets the English string; every other ID, French included, gets the Arabic one.
	 */
	public static String internetErrorMessage(Resources r,int lang){
		if(lang==ENGLISH)
			return r.getString(R.string.internet_error_en);
		else
			return r.getString(R.string.internet_error_ar);
	}

	public boolean isUpdateImage() {
		return isUpdateImage;
	}

	public void setUpdateImage(boolean isUpdateImage) {
		this.isUpdateImage = isUpdateImage;
	}
}
