package com.xiaomi.ai.nlp.lm.data;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A double-array trie over strings (one transition per char). Keys are built in ascending order
 * and each gets an id: its index in the key list, or the value given for it. The saved form is
 * the (base, check) int pairs, big-endian.
 */
public class DoubleArrayTrie {
    private static final int INITIAL_SIZE = 65536 * 2;

    private static class Node {
        int code;
        int depth;
        int left;
        int right;
    }

    private int[] base = new int[0];
    private int[] check = new int[0];
    private int size;

    // build state
    private boolean[] used;
    private int allocSize;
    private List<String> keys;
    private int[] lengths;
    private int[] values;
    private int nextCheckPos;
    private int error;

    private void resize(int newSize) {
        int[] newBase = new int[newSize];
        int[] newCheck = new int[newSize];
        boolean[] newUsed = new boolean[newSize];
        System.arraycopy(base, 0, newBase, 0, Math.min(allocSize, base.length));
        System.arraycopy(check, 0, newCheck, 0, Math.min(allocSize, check.length));
        if (used != null) {
            System.arraycopy(used, 0, newUsed, 0, Math.min(allocSize, used.length));
        }
        base = newBase;
        check = newCheck;
        used = newUsed;
        allocSize = newSize;
    }

    private int keyLength(int i) {
        return lengths != null ? lengths[i] : keys.get(i).length();
    }

    /** The children of parent: one per distinct next char (code char+1, 0 for end of key). */
    private int fetch(Node parent, List<Node> siblings) {
        if (error < 0) {
            return 0;
        }
        int prev = 0;
        for (int i = parent.left; i < parent.right; i++) {
            if (keyLength(i) < parent.depth) {
                continue;
            }
            int cur = 0;
            if (keyLength(i) != parent.depth) {
                cur = keys.get(i).charAt(parent.depth) + 1;
            }
            if (prev > cur) {
                // keys not in ascending order
                error = -3;
                return 0;
            }
            if (cur != prev || siblings.isEmpty()) {
                Node node = new Node();
                node.depth = parent.depth + 1;
                node.code = cur;
                node.left = i;
                if (!siblings.isEmpty()) {
                    siblings.get(siblings.size() - 1).right = i;
                }
                siblings.add(node);
            }
            prev = cur;
        }
        if (!siblings.isEmpty()) {
            siblings.get(siblings.size() - 1).right = parent.right;
        }
        return siblings.size();
    }

    /** Places the siblings at a free base and recurses; returns that base. */
    private int insert(List<Node> siblings) {
        if (error < 0) {
            return 0;
        }
        int firstCode = siblings.get(0).code;
        int lastCode = siblings.get(siblings.size() - 1).code;
        int begin;
        int pos = Math.max(firstCode + 1, nextCheckPos) - 1;
        int nonZero = 0;
        boolean first = true;
        outer:
        while (true) {
            pos++;
            if (allocSize <= pos) {
                resize(pos + 1 + allocSize / 2);
            }
            if (check[pos] != 0) {
                nonZero++;
                continue;
            } else if (first) {
                nextCheckPos = pos;
                first = false;
            }
            begin = pos - firstCode;
            if (allocSize <= begin + lastCode) {
                resize(begin + lastCode + 1 + allocSize / 2);
            }
            if (used[begin]) {
                continue;
            }
            for (int i = 1; i < siblings.size(); i++) {
                if (check[begin + siblings.get(i).code] != 0) {
                    continue outer;
                }
            }
            break;
        }
        // mostly filled: start later searches from here
        if (1.0 * nonZero / (pos - nextCheckPos + 1) >= 0.95) {
            nextCheckPos = pos;
        }
        used[begin] = true;
        size = Math.max(size, begin + lastCode + 1);
        for (Node sibling : siblings) {
            check[begin + sibling.code] = begin;
        }
        for (Node sibling : siblings) {
            List<Node> children = new ArrayList<>();
            if (fetch(sibling, children) == 0) {
                // end of a key: base holds -(id + 1)
                int id = values != null ? values[sibling.left] : sibling.left;
                if (id < 0) {
                    error = -2;
                    return 0;
                }
                base[begin + sibling.code] = -id - 1;
            } else {
                base[begin + sibling.code] = insert(children);
            }
        }
        return begin;
    }

    /**
     * Builds the trie of the keys, which must be in ascending order. Returns 0, or a negative
     * error code.
     */
    public int build(List<String> keys) {
        return build(keys, null, null, keys.size());
    }

    /**
     * Builds the trie of the first keySize keys (ascending). lengths (optional) gives each key's
     * length, values (optional) each key's id; without values the id is the key's index.
     */
    public int build(List<String> keys, int[] lengths, int[] values, int keySize) {
        if (keys == null || keySize > keys.size()) {
            return -1;
        }
        this.keys = keys;
        this.lengths = lengths;
        this.values = values;
        this.error = 0;
        base = new int[0];
        check = new int[0];
        used = null;
        allocSize = 0;
        size = 0;
        resize(INITIAL_SIZE);
        base[0] = 1;
        nextCheckPos = 0;
        Node root = new Node();
        root.left = 0;
        root.right = keySize;
        root.depth = 0;
        List<Node> siblings = new ArrayList<>();
        if (fetch(root, siblings) > 0) {
            insert(siblings);
        }
        size = Math.max(size, 1);
        int[] newBase = new int[size];
        int[] newCheck = new int[size];
        System.arraycopy(base, 0, newBase, 0, size);
        System.arraycopy(check, 0, newCheck, 0, size);
        base = newBase;
        check = newCheck;
        used = null;
        this.keys = null;
        this.lengths = null;
        this.values = null;
        return error;
    }

    private int next(int b, char c) {
        int p = b + c + 1;
        return p >= 0 && p < size && check[p] == b ? p : -1;
    }

    private int idAt(int b) {
        return b >= 0 && b < size && check[b] == b && base[b] < 0 ? -base[b] - 1 : -1;
    }

    /**
     * The id of the key, or -1.
     */
    public int exactMatchSearch(String key) {
        return exactMatchSearch(key, 0, 0, 0);
    }

    /**
     * The id of key[pos, len) (len 0 or less: to the end), searched from node nodePos; -1 if absent.
     */
    public int exactMatchSearch(String key, int pos, int len, int nodePos) {
        if (size == 0) {
            return -1;
        }
        if (len <= 0) {
            len = key.length();
        }
        int b = base[Math.max(nodePos, 0)];
        for (int i = pos; i < len; i++) {
            int p = next(b, key.charAt(i));
            if (p < 0) {
                return -1;
            }
            b = base[p];
        }
        return idAt(b);
    }

    /**
     * The ids of all keys that are prefixes of key[pos, len) (len 0 or less: to the end), shortest
     * first.
     */
    public List<Integer> commonPrefixSearch(String key, int pos, int len, int nodePos) {
        List<Integer> result = new ArrayList<>();
        if (size == 0) {
            return result;
        }
        if (len <= 0) {
            len = key.length();
        }
        int b = base[Math.max(nodePos, 0)];
        for (int i = pos; i < len; i++) {
            int id = idAt(b);
            if (id >= 0) {
                result.add(id);
            }
            int p = next(b, key.charAt(i));
            if (p < 0) {
                return result;
            }
            b = base[p];
        }
        int id = idAt(b);
        if (id >= 0) {
            result.add(id);
        }
        return result;
    }

    public void save(String fileName) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)))) {
            for (int i = 0; i < size; i++) {
                out.writeInt(base[i]);
                out.writeInt(check[i]);
            }
        }
    }

    /**
     * Reads a trie written by save; the stream is read to its end.
     */
    public void open(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        ByteBuffer data = ByteBuffer.wrap(bytes.toByteArray());
        int newSize = data.remaining() / 8;
        int[] newBase = new int[newSize];
        int[] newCheck = new int[newSize];
        for (int i = 0; i < newSize; i++) {
            newBase[i] = data.getInt();
            newCheck[i] = data.getInt();
        }
        base = newBase;
        check = newCheck;
        size = newSize;
    }
}
