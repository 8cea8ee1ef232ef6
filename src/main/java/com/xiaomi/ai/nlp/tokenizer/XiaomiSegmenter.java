/*
 * Splits a string into words by building a lattice of candidate spans, choosing the
 * highest-scoring path with a Viterbi pass and then merging adjacent words that form a user
 * dictionary entry. The candidate spans come from character runs, number runs, base dictionary
 * prefix matches and, when domain data is given, domain dictionary matches. Each edge is scored
 * with an n-gram language model, mixed with the domain model by the domain weight when one is
 * supplied. init or loadDictionaries must run before any segment call, since they fill wordDict
 * and create languageModel. normSegment also maps each output word through the user normalization
 * dictionary.
 */
package com.xiaomi.ai.nlp.tokenizer;

import com.google.gson.JsonObject;
import com.xiaomi.ai.nlp.lattice.entity.Entity;
import com.xiaomi.ai.nlp.lattice.entity.EntityType;
import com.xiaomi.ai.nlp.lattice.lattice.Edge;
import com.xiaomi.ai.nlp.lattice.lattice.Lattice;
import com.xiaomi.ai.nlp.lattice.lattice.Node;
import com.xiaomi.ai.nlp.lm.core.LanguageModel;
import com.xiaomi.ai.nlp.tokenizer.dict.SpecialWord;
import com.xiaomi.ai.nlp.tokenizer.dict.UserDict;
import com.xiaomi.ai.nlp.tokenizer.dict.UserNormDict;
import com.xiaomi.ai.nlp.tokenizer.dict.WordDict;
import com.xiaomi.ai.nlp.tokenizer.domain.DomainData;
import com.xiaomi.ai.nlp.tokenizer.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XiaomiSegmenter {

  private WordDict wordDict;
  private final UserDict userDict;
  private final UserNormDict userNormDict;
  private LanguageModel languageModel;

  /**
   * Merging stops extending once the combined length reaches this value, but the check comes
   * before appending, so a candidate can exceed 80 by the length of its last word.
   */
  private final int maxMergeLength = 80;

  public XiaomiSegmenter() {
    wordDict = new WordDict();
    userDict = new UserDict();
    userNormDict = new UserNormDict();
  }

  /**
   * Returns a log10 score for moving from the edge's source token to its target token, plus a type
   * tag; the branch depends on which of the two tokens are unigrams in the given model.
   */
  private JsonObject scoreEdge(Edge edge, LanguageModel languageModel) {
    Entity entity = edge.getFromNode().getEntity();
    Entity succEntity = edge.getToNode().getEntity();

    String token = entity.getToken();
    String succToken = succEntity.getToken();

    JsonObject ret = new JsonObject();
    String type;
    if (!languageModel.containsUnigram(token) && languageModel.containsUnigram(succToken)) {
      ret.addProperty("score", languageModel.logUnigramProb(succToken));
      type = "u-w";
    } else if (languageModel.containsUnigram(token) || languageModel.containsUnigram(succToken)) {
      if (languageModel.containsUnigram(token) && !languageModel.containsUnigram(succToken)) {
        // The known left token contributes its backoff term, and the unknown right token is then
        // estimated by splitting it into dictionary pieces.
        float score = languageModel.logBowProb(token);
        List<String> succSegs = splitWords(succToken, wordDict);
        String seg = succSegs.get(0);
        score += languageModel.logUnigramProb(seg);
        int charLen = seg.length();
        int i = 1;
        // Only about the first four characters of the split are scored. For pieces "ab", "cd",
        // "ef", the unigram of "ab" (length 2) and the bigram "cd" after "ab" (length 4) are
        // added, then the loop stops and "ef" is ignored.
        while (i < succSegs.size() && charLen < 4) {
          String posLast = succSegs.get(i - 1);
          String posSeg = succSegs.get(i);
          // bigramLogProb takes the word first and the preceding word second, matching the
          // both-known branch below.
          score += languageModel.bigramLogProb(posSeg, posLast).get("score").getAsFloat();
          charLen += posSeg.length();
          i++;
        }
        ret.addProperty("score", score);
        type = "w-u";
      } else {
        ret = languageModel.bigramLogProb(succToken, token);
        return ret;
      }
    } else {
      // When neither token is known there is no backoff term; only the split-based estimate of the
      // right token counts.
      float score = 0.0f;
      List<String> segs = splitWords(succToken, wordDict);
      String seg = segs.get(0);
      score += languageModel.logUnigramProb(seg);
      int charLen = seg.length();
      int i = 1;
      while (i < segs.size() && charLen < 4) {
        String posLast = segs.get(i - 1);
        String posSeg = segs.get(i);
        score += languageModel.bigramLogProb(posSeg, posLast).get("score").getAsFloat();
        charLen += posSeg.length();
        i++;
      }
      ret.addProperty("score", score);
      type = "u-u";
    }
    ret.addProperty("type", type);
    return ret;
  }

  /**
   * Greedy left-to-right longest match: at each position it takes the longest of the character
   * run, the number run and any dictionary prefix match.
   */
  private List<String> splitWords(String seg, WordDict wordDict) {
    List<String> segs = new ArrayList<>();
    int len = 0;
    for (int i = 0; i < seg.length(); i += len) {
      len = StringUtil.strWord(seg, i);
      String word = len > 0 ? seg.substring(i, i + len) : "";
      // Clamps a non-positive run length to zero, so any positive number or dictionary length wins
      // the comparisons below.
      len = len > 0 ? len : 0;
      int numLen = StringUtil.strNum(seg, i);
      if (numLen > len) {
        word = seg.substring(i, i + numLen);
        len = numLen;
      }
      List<WordDict.WordInfo> infoList = wordDict.prefixSearch(seg, i);
      for (WordDict.WordInfo it : infoList) {
        if (it.length > len) {
          len = it.length;
          word = seg.substring(i, i + it.length);
        }
      }
      // With no candidate at a position, the step would be zero and the loop would never advance,
      // so the whole result collapses to the single unknown-word marker and earlier pieces are
      // dropped.
      if (len <= 0) {
        List<String> ret = new ArrayList<>();
        ret.add(SpecialWord.UNK_WORD.getWord());
        return ret;
      }
      segs.add(word);
    }
    return segs;
  }

  private List<String> segmentWithLattice(String seg, List<Set<String>> userDict,
      Lattice lattice, DomainData domainData) {
    // All entity offsets below refer to this normalized string.
    seg = StringUtil.strNorm(seg);
    int length = seg.length();
    List<Entity> entityList = new ArrayList<>();
    for (int i = 0; i < length; i++) {
      int len = StringUtil.strWord(seg, i);
      if (len != 0) {
        int seq = i + len;
        String token = seg.substring(i, seq);
        // Character and number runs get the unknown-word marker as their norm form, so that marker
        // is what appears in the output for such a span.
        entityList.add(new Entity(i, seq, SpecialWord.UNK_WORD.getWord(), token));
      }
      len = StringUtil.strNum(seg, i);
      if (len != 0) {
        int seq = i + len;
        String token = seg.substring(i, seq);
        entityList.add(new Entity(i, seq, SpecialWord.UNK_WORD.getWord(), token));
      }
      List<WordDict.WordInfo> wordInfoList = wordDict.prefixSearch(seg, i);
      // Records the base dictionary tokens starting here, so a domain match for the same span is
      // skipped and only domain-only words become alias entities.
      Set<String> segSet = new HashSet<>();
      for (WordDict.WordInfo it : wordInfoList) {
        String token = seg.substring(i, i + it.length);
        segSet.add(token);
        String nor = it.wordId == SpecialWord.UNK_WORD.getIndex() ? SpecialWord.UNK_WORD.getWord() : token;
        entityList.add(new Entity(i, i + it.length, nor, token));
      }
      if (domainData != null) {
        wordInfoList = domainData.getWordDict().prefixSearch(seg, i);
        for (WordDict.WordInfo it : wordInfoList) {
          String token = seg.substring(i, i + it.length);
          if (segSet.contains(token)) {
            continue;
          }
          segSet.add(token);
          String nor = it.wordId == SpecialWord.UNK_WORD.getIndex() ? SpecialWord.UNK_WORD.getWord() : token;
          entityList.add(new Entity(i, i + it.length, nor, token, "eps", token, EntityType.ALIAS_ENTITY));
        }
      }
    }

    for (Entity entity : entityList) {
      lattice.addEntity(entity, false);
    }

    findBestPath(lattice, languageModel, domainData);

    List<String> resultList = new ArrayList<>();
    Node node = lattice.getInitialNode();

    // Follows the successor chain that findBestPath rewrote, skipping the initial and terminal
    // nodes, which carry no word.
    while (node != null) {
      if (node != lattice.getTerminalNode() && node != lattice.getInitialNode()) {
        String nor = node.getEntity().getNormToken();
        resultList.add(nor);
      }
      node = node.getBestSuccessor();
    }
    return mergeWords(resultList, userDict);
  }

  /**
   * Replaces each word that has a normalized form and keeps the count and order of the words.
   */
  private List<String> normalizeWords(List<String> words) {
    List<String> result = new ArrayList<>();
    for (String word : words) {
      if (userNormDict.contains(word)) {
        word = userNormDict.getNormalizedWord(word);
      }
      result.add(word);
    }
    return result;
  }

  /**
   * For each start word it keeps extending and remembers the longest concatenation found in any
   * set, so a later match overrides a shorter one. With words a, b, c and a set holding "ab" and
   * "abc", start 0 first matches "ab" (next 2), then "abc" (next 3), giving ["abc"].
   */
  private List<String> mergeWords(List<String> words, List<Set<String>> userDict) {
    List<String> result = new ArrayList<>();
    int i = 0;
    while (i < words.size()) {
      String merge = words.get(i);
      String best = words.get(i);
      int length = merge.length();
      int j = i + 1;
      int next = j;
      while (j < words.size() && length < maxMergeLength) {
        merge += words.get(j);
        length += words.get(j).length();
        for (Set<String> userSet : userDict) {
          if (userSet.contains(merge)) {
            next = j + 1;
            best = merge;
            // The break only leaves the set loop; extension continues to look for longer matches.
            break;
          }
        }
        j++;
      }
      result.add(best);
      // next stays i + 1 when nothing matched, so an unmerged word is emitted alone.
      i = next;
    }
    return result;
  }

  /**
   * Walks back from the terminal node through the best predecessors and points each node's best
   * successor forward along the chosen path. This overwrites the provisional successors runViterbi
   * set, so a forward walk follows the best path.
   */
  private void findBestPath(Lattice lattice, LanguageModel languageModel, DomainData domainData) {
    runViterbi(lattice, languageModel, domainData);
    Node terminalNode = lattice.getTerminalNode();
    terminalNode.setShortestPath(true);
    Node node = terminalNode;
    while (node.getBestPredecessor() != null) {
      node = node.getBestPredecessor();
      node.setShortestPath(true);
      node.setBestSuccessor(terminalNode);
      terminalNode = node;
    }
  }

  /**
   * Relies on sortNodes returning each node after all of its predecessors, so a node's score is
   * final before its leaving edges are relaxed.
   */
  private void runViterbi(Lattice lattice, LanguageModel languageModel, DomainData domainData) {
    if (lattice.getInitialNode() == null) {
      return;
    }

    // Path scores are sums of log10 probabilities, so the start contributes zero.
    lattice.getInitialNode().setViterbiScore(0.f);

    for (Node node : lattice.sortNodes()) {
      for (Edge edge : node.getLeavingEdges()) {
        JsonObject typeMap = scoreEdge(edge, languageModel);
        float score = typeMap.get("score").getAsFloat();
        String type = "";

        if (domainData != null) {
          JsonObject domainMap = scoreEdge(edge, domainData.getDomainLM());
          float domainScore = domainMap.get("score").getAsFloat();
          // interpolate base and domain probabilities in linear space
          float mixedScore = (float) Math.log10(Math.pow(10.0, score) * (1.0 - domainData.getWeight())
              + Math.pow(10.0, domainScore) * domainData.getWeight());
          // Builds a diagnostic tag such as "b:-2.00(u-w), d:-1.00(w-u)", which is stored on the
          // edge with its score.
          type = String.format("b:%.2f(%s)", score, typeMap.get("type").getAsString());
          type += String.format(", d:%.2f(%s)", domainScore, domainMap.get("type").getAsString());
          score = mixedScore;
        } else {
          type = typeMap.get("type").getAsString();
        }

        float backScore = edge.getFromNode().getViterbiScore();
        float sum = backScore + score;
        JsonObject info = new JsonObject();
        info.addProperty("score", score);
        info.addProperty("type", type);
        edge.setInfo(info);
        edge.setScore(score);

        float curScore = edge.getToNode().getViterbiScore();
        // Takes the edge when the target has no predecessor yet or the new sum is strictly higher;
        // on a tie the first edge seen is kept.
        if (!(edge.getToNode().getBestPredecessor() != null && sum <= curScore)) {
          edge.getToNode().setBestPredecessor(node);
          node.setBestSuccessor(edge.getToNode());
          edge.getToNode().setViterbiScore(sum);
        }
        // Gives every node a successor even when none of its edges won, which keeps the forward
        // chain from stopping early.
        if (node.getBestSuccessor() == null) {
          node.setBestSuccessor(edge.getToNode());
        }
      }
    }
  }

  /**
   * Does the same as init but under a resource root chosen by the caller; it returns false only
   * when the word dictionary fails to initialize.
   */
  boolean loadDictionaries(String dictRoot) throws IOException {
    if (!wordDict.init(
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/word-dict.dic"),
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/word-prop.dic")
    )) {
      return false;
    }
    languageModel = new LanguageModel(
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/ngram-dict.dic"),
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/ngram-prop.dic")
    );
    return true;
  }

  /**
   * @param base 规范化之前的词
   * @param normalized 规范化之后的词
   */
  public void addNormWordToDict(String base, String normalized) {
    userNormDict.putNormWord(base, normalized);
  }

  /**
   * @param word 需要添加的词
   */
  public void addWordToUserDict(String word) {
    userDict.addWord(word);
  }

  /**
   * 系统初始化
   *
   * @return 初始化结果
   * @throws IOException 字典读取错误抛出异常
   */
  public boolean init() throws IOException {
    // Uses the "/full" resource tree when it is on the classpath and falls back to "/lite"
    // otherwise.
    String dictRoot = "/full";
    if (XiaomiSegmenter.class.getResource("/full") == null) {
      dictRoot = "/lite";
    }
    if (!wordDict.init(
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/word-dict.dic"),
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/word-prop.dic")
    )) {
      return false;
    }
    languageModel = new LanguageModel(
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/ngram-dict.dic"),
        XiaomiSegmenter.class.getResourceAsStream(dictRoot + "/ngram-prop.dic")
    );
    return true;
  }

  /**
   * An IOException is reported as false; other exceptions propagate.
   */
  public boolean loadUserDict(String path) {
    try {
      userDict.loadUserDict(path);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public boolean loadUserNormDict(String path) {
    try {
      userNormDict.loadUserNormDict(path);
    } catch (IOException e) {
      return false;
    }
    return true;
  }

  public List<String> normSegment(String seg) {
    return normalizeWords(segment(seg));
  }

  /**
   * Merges against the instance user dictionary only, with no domain data.
   */
  public List<String> segment(String seg) {
    return segment(seg, userDict.getUserDict(), null);
  }

  public List<String> segment(String seg, DomainData domainData) {
    return segment(seg, userDict.getUserDict(), domainData);
  }

  public List<String> segment(String seg, List<Set<String>> userDict) {
    return segment(seg, userDict, null);
  }

  public List<String> segment(String seg, List<Set<String>> userDict, DomainData domainData) {
    // A fresh lattice is built for each call, sized from the raw input length.
    Lattice lattice = new Lattice(seg.length(), false);
    return segmentWithLattice(seg, userDict, lattice, domainData);
  }

  public List<String> segment(String seg, Set<String> userDict) {
    return segment(seg, userDict, null);
  }

  /**
   * Passes the caller's set followed by the instance set; any set matching is enough for a merge,
   * so their order does not change the result.
   */
  public List<String> segment(String seg, Set<String> userDict, int debugLevel) {
    List<Set<String>> userDicts = new ArrayList<>();
    userDicts.add(userDict);
    userDicts.add(this.userDict.getUserDict());
    return segment(seg, userDicts);
  }

  public List<String> segment(String seg, Set<String> userDict, DomainData domainData) {
    List<Set<String>> userDicts = new ArrayList<>();
    userDicts.add(userDict);
    userDicts.add(this.userDict.getUserDict());
    if (domainData != null) {
      // Domain name-slot words become a third merge set, so they are joined like user dictionary
      // entries.
      userDicts.add(domainData.getNameSlotWords());
    }
    return segment(seg, userDicts, domainData);
  }
}
