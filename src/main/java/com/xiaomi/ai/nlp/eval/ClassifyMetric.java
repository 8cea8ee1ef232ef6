/*
 * Declares an empty class with no declared fields or methods.
 */
package com.xiaomi.ai.nlp.eval;

public class ClassifyMetric {
  
}
