/*
 * Plain holder pairing a titlte string with a content string, set by the two-argument constructor
 * or by setters; toString prints both.
 */
package gfs100.cn.entity;

public class Question {
  private String titlte;
  private String content;
public String getTitlte() {
	return titlte;
}
public void setTitlte(String titlte) {
	this.titlte = titlte;
}
public String getContent() {
	return content;
}
public void setContent(String content) {
	this.content = content;
}
@Override
public String toString() {
	return "Question [titlte=" + titlte + ", content=" + content + "]";
}
public Question(String titlte, String content) {
	super();
	this.titlte = titlte;
	this.content = content;
}
/**
 * The empty constructor leaves both fields null until the setters run.
 */
public Question() {
	super();
}
  
}
