package com.cl.bdj.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static string helpers; the private constructor prevents instances.
 */
public final class StringUtil {

    /**
     * Writes each byte as exactly two lowercase hex digits with no separator, e.g. {0x0A, (byte)
     * 0xFF} gives "0aff"; an empty array gives "".
     */
    public static String BinaryToHexString(byte[] data) {
        StringBuffer sb = new StringBuffer(40);

        byte b;
        for (int i = 0; i < data.length; i++) {
            String tmp = Integer.toHexString(data[i]);
            b = data[i];
            if (b < 0) {
                // Keep only the last two hex digits of the sign-extended value.
                tmp = tmp.substring(6);
            }
            else {
                // Non-negative bytes yield one or two digits; padding keeps each byte two
                // characters wide, e.g. 0x0A gives "a", then "0a".
                if (1 == tmp.length()) {
                    tmp = new StringBuffer().append("0").append(tmp).toString();
                }
            }

            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * Self-check of split(String, char); mismatches are printed to System.err. The cases fix that
     * a single trailing separator adds no element while a doubled one adds one empty string.
     */
    public static void main(String[] args) {
        String sep1 = ",";
        compare(StringUtil.split("", sep1.charAt(0)), new String[]{});
        compare(StringUtil.split("1", sep1.charAt(0)), new String[]{"1"});
        compare(StringUtil.split("12", sep1.charAt(0)), new String[]{"12"});
        compare(StringUtil.split("1,2", sep1.charAt(0)), new String[]{"1", "2"});
        compare(StringUtil.split("1,2,3", sep1.charAt(0)), new String[]{"1", "2", "3"});
        compare(StringUtil.split("ab,c", sep1.charAt(0)), new String[]{"ab", "c"});
        compare(StringUtil.split("ab,c,", sep1.charAt(0)), new String[]{"ab", "c"});
        compare(StringUtil.split("ab,c,,", sep1.charAt(0)), new String[]{"ab", "c", ""});
        compare(StringUtil.split("ab,,c,", sep1.charAt(0)), new String[]{"ab", "", "c"});

    }

    private StringUtil() {
    }

    /**
     * Normalizes a path written with "\" separators to the platform file separator.
     */
    public static String makePathPretty(String fp) {
        if ((null == fp) || (fp.equals(""))) {
            return fp;
        }

        // Replace backslashes with the platform file separator.
        fp = fp.replace('\\', File.separatorChar);
        // StringTokenizer merges consecutive separators, drops leading and trailing ones and trims
        // each piece. With "/" as separator, "\a\\b\" becomes "/a//b/", tokens {"a", "b"}, result
        // "/a/b".
        String[] dirs = StringUtil.split(fp, File.separator);
        StringBuffer fbuf = new StringBuffer();

        for (int i = 0; i < dirs.length; i++) {
            // A piece is empty here only if it was all whitespace; its separator is still written.
            if (!dirs[i].equals("")) {
                fbuf.append(dirs[i]);
            }
            if (i != (dirs.length - 1)) {
                fbuf.append(File.separator);
            }
        }

        // Tokenizing dropped the leading separator, so an absolute path gets it back; a trailing
        // separator is not restored.
        if (fp.startsWith(File.separator)) {
            // Reserved for starting with File.separator.
            fbuf.insert(0, File.separator);
        }

        return fbuf.toString();
    }

    /**
     * Remove all occurrences of a character from a string.
     */
    public static String removeChar(String s, char oldChar) {
        String out = s;

        // When the character is absent the same string is returned. s must not be null.
        if (out.indexOf(oldChar) != -1) {
            // No piece contains the separator, so joining the pieces drops every occurrence.
            String[] outs = StringUtil.split(out, oldChar);
            out = "";
            for (int i = 0; i < outs.length; i++) {
                out = new StringBuffer().append(out).append(outs[i]).toString();
            }
        }

        return out;
    }

    /**
     * Remove the line terminators from a string.
     */
    public static String removeLineTerminators(String s) {
        char[] oldChars = new char[]{'\n', '\r'};
        String out = s;

        for (int j = 0; j < oldChars.length; j++) {
            out = StringUtil.removeChar(out, oldChars[j]);
        }
        return out;
    }

    /**
     * Overwrites the three bytes right after the first occurrence of pattern with streamId padded
     * to three digits, e.g. "clip00001", "clip", 7 gives "clip00701". Only the first three digits
     * are copied, so streamId is expected in 0..999. The character index is used as a byte index,
     * so text up to the replaced digits must encode one byte per character.
     */
    public static String replaceStream(String str, String pattern, int streamId)
    {
      byte[] b = str.getBytes();
      byte[] paternByte = toZeroPadString(streamId, 3).getBytes();
      
      int patternOffset = str.indexOf(pattern);
      for (int i = patternOffset; i < (patternOffset + 3); i++)
      {
        b[i + pattern.length()] = paternByte[i - patternOffset];
      }
      
      return new String(b);
    }

    /**
     * Fast split function. Note that this does not use a regular expression match like String.split
     * does.
     * 
     * @param strToSplit
     *            the string to split
     * @param splitBy
     *            the split string
     * @return an array of strings
     */
    public static String[] split(String strToSplit, char splitBy) {
        // Two passes: count separators to size the array exactly, then fill it. An empty string
        // gives an empty array; a leading separator gives a leading "".
        int len = strToSplit.length();
        int count = 0;
        for (int i = 0; i < len; i++) {
            if (strToSplit.charAt(i) == splitBy)
                count++;
        }

        // Text after the last separator forms one more piece, unless the string ends with the
        // separator.
        if (len != 0 && strToSplit.charAt(len - 1) != splitBy)
            count++;

        String[] splitArray = new String[count];

        count = 0;
        int startIndex = 0;
        for (int i = 0; i < len; i++) {
            if (strToSplit.charAt(i) == splitBy) {
                splitArray[count++] = strToSplit.substring(startIndex, i);
                startIndex = i + 1;
            }
        }

        // When the string ends with the separator nothing remains, matching the count not
        // incremented above.
        if (startIndex != len)
            splitArray[count] = strToSplit.substring(startIndex, len);

        return splitArray;
    }

    /**
     * Split into pieces and append into array. If many spaces between pieces, they are regarded as
     * a single space.
     * 
     * @param strToSplit
     *            the string to split
     * @param splitBy
     *            the split string
     * @return an array of strings
     */
    public static String[] split(String strToSplit, String splitBy) {
        return split(strToSplit, splitBy, false);
    }

    /**
     * Split into pieces and append into array. If many spaces between pieces, they are regarded as
     * a single space.
     * 
     * @param strToSplit
     *            the string to split
     * @param splitBy
     *            the split string
     * @param bReturnDelims
     *            whether to return the delimiters or not
     * @return an array of strings
     */
    public static String[] split(String strToSplit, String splitBy, boolean bReturnDelims) {
        // Every character of splitBy is a delimiter, runs of delimiters yield no empty tokens, and
        // every token is trimmed; with bReturnDelims a whitespace delimiter comes back as "".
        StringTokenizer st = new StringTokenizer(strToSplit, splitBy, bReturnDelims);

        List v = new ArrayList();
        while (st.hasMoreElements()) {
            v.add(st.nextToken().trim());
        }

        return (String[]) v.toArray(new String[0]);
    }

    /**
     * Convert a number to a zerp-padding number presentation.
     */
    public static String toZeroPadString(int data, int length) {
        // toZeroPadString(7, 3) gives "007". Longer values are never truncated, so 1234 stays
        // "1234". A negative number is padded before its sign, so -5 becomes "0-5".
        String ret = Integer.toString(data);
        ret = toZeroPadString(ret, length);

        return ret;
    }

    /**
     * Convert a number in String format to a zerp-padding number presentation.
     */
    public static String toZeroPadString(String ret, int length) {
        int sub = length - ret.length();
        while (sub > 0) {
            ret = new StringBuffer().append("0").append(ret).toString();
            sub--;
        }

        return ret;
    }

    /**
     * Reports a length mismatch or the first differing index, then prints both arrays.
     */
    private static void compare(String[] tmp1, String[] tmp2) {
        int i;
        boolean err = false;

        if (tmp1.length != tmp2.length) {
            System.err.println("lengths are not equal");
            err = true;
        }
        else {
            for (i = 0; i < tmp1.length; i++) {
                if (!tmp1[i].equals(tmp2[i])) {
                    System.err.println(new StringBuffer().append("elements ").append(i).append(" are not equal").toString());
                    err = true;
                    break;
                }
            }
        }

        if (err) {
            output(tmp1);
            output(tmp2);
        }
    }

    private static void output(String[] s) {
        System.err.println("String Array:");
        for (int i = 0; i < s.length; i++)
            System.err.println(new StringBuffer().append("[").append(i).append("] ").append(s[i]).toString());
    }

}
