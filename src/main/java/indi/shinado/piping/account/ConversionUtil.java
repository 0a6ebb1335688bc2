/*
 * Each character's index in chars is its digit value: digits, then upper case, then lower case.
 */
package indi.shinado.piping.account;

// Converts numbers to and from base-62 strings
public class ConversionUtil {
    private static String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  private static int scale = 62;

  public static long decode(String nid) {
		nid = nid.replace("^0*", "");
		long nsize = 0;
		for (int i = 0; i < nid.length(); i++) {
			// Each digit is weighted by 62 to the power of its distance from the right end, so
			// "10" gives 1*62 + 0 = 62.
			nsize += (long) (chars.indexOf(nid.charAt(i)) * Math.pow(scale, (nid.length() - i - 1)));
		}
		return nsize;
	}

    public static String encode(long nid) {
        StringBuilder nsize = new StringBuilder();

        // Remainders yield the digits least significant first, so the builder is reversed at the
        // end: 62 appends '0', then '1', which reverses to "10".
        while (true) {
            if (nid > (scale - 1)) {
                int chrvar = (int) (nid % scale);
                nsize.append(chars.charAt(chrvar));
                nid = nid / scale;
            } else {
                nsize.append(chars.charAt(Long.valueOf(nid).intValue()));
                break;
            }
        }
        return nsize.reverse().toString();
    }
}
