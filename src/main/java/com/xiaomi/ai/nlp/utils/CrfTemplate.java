/*
 * Parses a template string of the form name:%x[a,b]/%x[c,d] into a name and a table of integer
 * offset pairs. The constructor runs parseTemplate once. That method splits off the name at the
 * first colon and hands each slash-separated gram to parseGram, which fills one two-element row.
 * Without a colon, the whole string becomes the name and the offsets stay null.
 */
package com.xiaomi.ai.nlp.utils;

import java.lang.reflect.Array;

public class CrfTemplate {
  private int[][] offsets = null;
  private String templateStr = new String();
  private String templateName = new String();
  public CrfTemplate(String tmpl)
  {
    parseTemplate(tmpl);
  }
  private void parseTemplate(String template)
  {
    templateStr = template;
    // The split limit of 2 means only the first colon separates the name; for example
    // "U01:%x[-1,0]/%x[0,0]" gives name "U01" and offsets {{-1,0},{0,0}}.
    String[] toks = template.split(":",2);
    if (toks.length > 1){
      templateName = toks[0];
      String[] grams = toks[1].split("/");
      offsets  = new int[grams.length][2];
      for(int i = 0; i < grams.length; i++)
      {
        parseGram(grams[i], offsets[i]);
      }
    }
    else
    {
      // No colon means there are no grams, so getOffsets returns null for such a template.
      templateName = template;
    }

   }
  private void parseGram(final String gram, int[] offset)
  {
    if(!gram.startsWith("%x[") || !gram.endsWith("]"))
      throw new IllegalArgumentException("gram not startsWith('%x[') or not endsWith(']')"
              +", gram: "+ gram +", offset.length:"+ offset.length);

    // All occurrences of the markers are removed, not only the leading and trailing ones.
    String num = gram.replace("%x[", "").replace("]", "");
    String[] toks = num.split(",");
    // Each gram must hold exactly two comma-separated numbers, because every offsets row has
    // length 2.
    if (toks.length != offset.length)
    {
      throw new IllegalArgumentException("gram number length error"
              + ", gram: " + num
              + ", offset.length:"+ offset.length
      );
    }
    for (int i =0; i < toks.length; ++i)
    {
      try
      {
        // Trimming allows spaces around numbers, as in "%x[ -1, 0]".
        offset[i] = Integer.parseInt(toks[i].trim());
      } catch (NumberFormatException err)
      {
        throw new NumberFormatException("gram number is not int: " + num);
      }
    }
  }
  public int[][] getOffsets()
  {
    return offsets;
  }
  public  String getTemplateName(){
    return  templateName;
  }
  public String getTemplateStr() {
    return templateStr;
  }
}
