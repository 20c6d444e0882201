/*
 * Turns HTML fragments into plain text in two stages. A regular expression deletes every run from
 * a '<' to the nearest '>', and a single left-to-right pass replaces character references with the
 * characters they stand for. The static block fills the named-reference map and compiles the strip
 * pattern at class load, so both are ready before any method runs. The methods only read that
 * shared state. htmlToNormalText chains the stages, strip first and decode second; each stage can
 * also be called alone and returns null for null input.
 */
package com.jalvelio.util.text;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and each method works only on its argument plus the shared map and
 * pattern, so no instance is ever needed.
 */
public class HtmlUtils {
    /**
     * HTML escapes list
     */
    public static final Map<String, Character> HTML_ENTITIES = new HashMap<String, Character>(252);
    /**
     * Each match ends at the nearest '>', so "<b>x</b>" loses both tags but keeps "x". The class
     * excludes line terminators other than "\n", so a tag may span lines. A tag holding any other
     * line break, such as '\r', is not matched and stays.
     */
    public static final String STRIP_HTML_PATTERN = "<[^>\\r\\u0085\\u2028\\u2029]*>";
    /**
     * Compiled once and shared by every call; a Pattern can be used from many threads, while each
     * call builds its own Matcher.
     */
    private static final Pattern htmlStripPattern;


    static {
        // Keys include the leading '&' and trailing ';', because the decoder looks up the whole
        // reference text. Lookup is case sensitive, so "&Agrave;" and "&agrave;" are distinct
        // entries. Every value fits in one char.
        HTML_ENTITIES.put("&nbsp;", new Character((char) 160));
        HTML_ENTITIES.put("&iexcl;", new Character((char) 161));
        HTML_ENTITIES.put("&cent;", new Character((char) 162));
        HTML_ENTITIES.put("&pound;", new Character((char) 163));
        HTML_ENTITIES.put("&curren;", new Character((char) 164));
        HTML_ENTITIES.put("&yen;", new Character((char) 165));
        HTML_ENTITIES.put("&brvbar;", new Character((char) 166));
        HTML_ENTITIES.put("&sect;", new Character((char) 167));
        HTML_ENTITIES.put("&uml;", new Character((char) 168));
        HTML_ENTITIES.put("&copy;", new Character((char) 169));
        HTML_ENTITIES.put("&ordf;", new Character((char) 170));
        HTML_ENTITIES.put("&laquo;", new Character((char) 171));
        HTML_ENTITIES.put("&not;", new Character((char) 172));
        HTML_ENTITIES.put("&shy;", new Character((char) 173));
        HTML_ENTITIES.put("&reg;", new Character((char) 174));
        HTML_ENTITIES.put("&macr;", new Character((char) 175));
        HTML_ENTITIES.put("&deg;", new Character((char) 176));
        HTML_ENTITIES.put("&plusmn;", new Character((char) 177));
        HTML_ENTITIES.put("&sup2;", new Character((char) 178));
        HTML_ENTITIES.put("&sup3;", new Character((char) 179));
        HTML_ENTITIES.put("&acute;", new Character((char) 180));
        HTML_ENTITIES.put("&micro;", new Character((char) 181));
        HTML_ENTITIES.put("&para;", new Character((char) 182));
        HTML_ENTITIES.put("&middot;", new Character((char) 183));
        HTML_ENTITIES.put("&cedil;", new Character((char) 184));
        HTML_ENTITIES.put("&sup1;", new Character((char) 185));
        HTML_ENTITIES.put("&ordm;", new Character((char) 186));
        HTML_ENTITIES.put("&raquo;", new Character((char) 187));
        HTML_ENTITIES.put("&frac14;", new Character((char) 188));
        HTML_ENTITIES.put("&frac12;", new Character((char) 189));
        HTML_ENTITIES.put("&frac34;", new Character((char) 190));
        HTML_ENTITIES.put("&iquest;", new Character((char) 191));
        HTML_ENTITIES.put("&Agrave;", new Character((char) 192));
        HTML_ENTITIES.put("&Aacute;", new Character((char) 193));
        HTML_ENTITIES.put("&Acirc;", new Character((char) 194));
        HTML_ENTITIES.put("&Atilde;", new Character((char) 195));
        HTML_ENTITIES.put("&Auml;", new Character((char) 196));
        HTML_ENTITIES.put("&Aring;", new Character((char) 197));
        HTML_ENTITIES.put("&AElig;", new Character((char) 198));
        HTML_ENTITIES.put("&Ccedil;", new Character((char) 199));
        HTML_ENTITIES.put("&Egrave;", new Character((char) 200));
        HTML_ENTITIES.put("&Eacute;", new Character((char) 201));
        HTML_ENTITIES.put("&Ecirc;", new Character((char) 202));
        HTML_ENTITIES.put("&Euml;", new Character((char) 203));
        HTML_ENTITIES.put("&Igrave;", new Character((char) 204));
        HTML_ENTITIES.put("&Iacute;", new Character((char) 205));
        HTML_ENTITIES.put("&Icirc;", new Character((char) 206));
        HTML_ENTITIES.put("&Iuml;", new Character((char) 207));
        HTML_ENTITIES.put("&ETH;", new Character((char) 208));
        HTML_ENTITIES.put("&Ntilde;", new Character((char) 209));
        HTML_ENTITIES.put("&Ograve;", new Character((char) 210));
        HTML_ENTITIES.put("&Oacute;", new Character((char) 211));
        HTML_ENTITIES.put("&Ocirc;", new Character((char) 212));
        HTML_ENTITIES.put("&Otilde;", new Character((char) 213));
        HTML_ENTITIES.put("&Ouml;", new Character((char) 214));
        HTML_ENTITIES.put("&times;", new Character((char) 215));
        HTML_ENTITIES.put("&Oslash;", new Character((char) 216));
        HTML_ENTITIES.put("&Ugrave;", new Character((char) 217));
        HTML_ENTITIES.put("&Uacute;", new Character((char) 218));
        HTML_ENTITIES.put("&Ucirc;", new Character((char) 219));
        HTML_ENTITIES.put("&Uuml;", new Character((char) 220));
        HTML_ENTITIES.put("&Yacute;", new Character((char) 221));
        HTML_ENTITIES.put("&THORN;", new Character((char) 222));
        HTML_ENTITIES.put("&szlig;", new Character((char) 223));
        HTML_ENTITIES.put("&agrave;", new Character((char) 224));
        HTML_ENTITIES.put("&aacute;", new Character((char) 225));
        HTML_ENTITIES.put("&acirc;", new Character((char) 226));
        HTML_ENTITIES.put("&atilde;", new Character((char) 227));
        HTML_ENTITIES.put("&auml;", new Character((char) 228));
        HTML_ENTITIES.put("&aring;", new Character((char) 229));
        HTML_ENTITIES.put("&aelig;", new Character((char) 230));
        HTML_ENTITIES.put("&ccedil;", new Character((char) 231));
        HTML_ENTITIES.put("&egrave;", new Character((char) 232));
        HTML_ENTITIES.put("&eacute;", new Character((char) 233));
        HTML_ENTITIES.put("&ecirc;", new Character((char) 234));
        HTML_ENTITIES.put("&euml;", new Character((char) 235));
        HTML_ENTITIES.put("&igrave;", new Character((char) 236));
        HTML_ENTITIES.put("&iacute;", new Character((char) 237));
        HTML_ENTITIES.put("&icirc;", new Character((char) 238));
        HTML_ENTITIES.put("&iuml;", new Character((char) 239));
        HTML_ENTITIES.put("&eth;", new Character((char) 240));
        HTML_ENTITIES.put("&ntilde;", new Character((char) 241));
        HTML_ENTITIES.put("&ograve;", new Character((char) 242));
        HTML_ENTITIES.put("&oacute;", new Character((char) 243));
        HTML_ENTITIES.put("&ocirc;", new Character((char) 244));
        HTML_ENTITIES.put("&otilde;", new Character((char) 245));
        HTML_ENTITIES.put("&ouml;", new Character((char) 246));
        HTML_ENTITIES.put("&divide;", new Character((char) 247));
        HTML_ENTITIES.put("&oslash;", new Character((char) 248));
        HTML_ENTITIES.put("&ugrave;", new Character((char) 249));
        HTML_ENTITIES.put("&uacute;", new Character((char) 250));
        HTML_ENTITIES.put("&ucirc;", new Character((char) 251));
        HTML_ENTITIES.put("&uuml;", new Character((char) 252));
        HTML_ENTITIES.put("&yacute;", new Character((char) 253));
        HTML_ENTITIES.put("&thorn;", new Character((char) 254));
        HTML_ENTITIES.put("&yuml;", new Character((char) 255));
        HTML_ENTITIES.put("&fnof;", new Character((char) 402));
        // No key in this run maps to 930, so the capitals go from 929 straight to 931.
        HTML_ENTITIES.put("&Alpha;", new Character((char) 913));
        HTML_ENTITIES.put("&Beta;", new Character((char) 914));
        HTML_ENTITIES.put("&Gamma;", new Character((char) 915));
        HTML_ENTITIES.put("&Delta;", new Character((char) 916));
        HTML_ENTITIES.put("&Epsilon;", new Character((char) 917));
        HTML_ENTITIES.put("&Zeta;", new Character((char) 918));
        HTML_ENTITIES.put("&Eta;", new Character((char) 919));
        HTML_ENTITIES.put("&Theta;", new Character((char) 920));
        HTML_ENTITIES.put("&Iota;", new Character((char) 921));
        HTML_ENTITIES.put("&Kappa;", new Character((char) 922));
        HTML_ENTITIES.put("&Lambda;", new Character((char) 923));
        HTML_ENTITIES.put("&Mu;", new Character((char) 924));
        HTML_ENTITIES.put("&Nu;", new Character((char) 925));
        HTML_ENTITIES.put("&Xi;", new Character((char) 926));
        HTML_ENTITIES.put("&Omicron;", new Character((char) 927));
        HTML_ENTITIES.put("&Pi;", new Character((char) 928));
        HTML_ENTITIES.put("&Rho;", new Character((char) 929));
        HTML_ENTITIES.put("&Sigma;", new Character((char) 931));
        HTML_ENTITIES.put("&Tau;", new Character((char) 932));
        HTML_ENTITIES.put("&Upsilon;", new Character((char) 933));
        HTML_ENTITIES.put("&Phi;", new Character((char) 934));
        HTML_ENTITIES.put("&Chi;", new Character((char) 935));
        HTML_ENTITIES.put("&Psi;", new Character((char) 936));
        HTML_ENTITIES.put("&Omega;", new Character((char) 937));
        HTML_ENTITIES.put("&alpha;", new Character((char) 945));
        HTML_ENTITIES.put("&beta;", new Character((char) 946));
        HTML_ENTITIES.put("&gamma;", new Character((char) 947));
        HTML_ENTITIES.put("&delta;", new Character((char) 948));
        HTML_ENTITIES.put("&epsilon;", new Character((char) 949));
        HTML_ENTITIES.put("&zeta;", new Character((char) 950));
        HTML_ENTITIES.put("&eta;", new Character((char) 951));
        HTML_ENTITIES.put("&theta;", new Character((char) 952));
        HTML_ENTITIES.put("&iota;", new Character((char) 953));
        HTML_ENTITIES.put("&kappa;", new Character((char) 954));
        HTML_ENTITIES.put("&lambda;", new Character((char) 955));
        HTML_ENTITIES.put("&mu;", new Character((char) 956));
        HTML_ENTITIES.put("&nu;", new Character((char) 957));
        HTML_ENTITIES.put("&xi;", new Character((char) 958));
        HTML_ENTITIES.put("&omicron;", new Character((char) 959));
        HTML_ENTITIES.put("&pi;", new Character((char) 960));
        HTML_ENTITIES.put("&rho;", new Character((char) 961));
        HTML_ENTITIES.put("&sigmaf;", new Character((char) 962));
        HTML_ENTITIES.put("&sigma;", new Character((char) 963));
        HTML_ENTITIES.put("&tau;", new Character((char) 964));
        HTML_ENTITIES.put("&upsilon;", new Character((char) 965));
        HTML_ENTITIES.put("&phi;", new Character((char) 966));
        HTML_ENTITIES.put("&chi;", new Character((char) 967));
        HTML_ENTITIES.put("&psi;", new Character((char) 968));
        HTML_ENTITIES.put("&omega;", new Character((char) 969));
        HTML_ENTITIES.put("&thetasym;", new Character((char) 977));
        HTML_ENTITIES.put("&upsih;", new Character((char) 978));
        HTML_ENTITIES.put("&piv;", new Character((char) 982));
        // Values from here on exceed 255 but all stay below 65536, so the (char) cast keeps every
        // one of them intact.
        HTML_ENTITIES.put("&bull;", new Character((char) 8226));
        HTML_ENTITIES.put("&hellip;", new Character((char) 8230));
        HTML_ENTITIES.put("&prime;", new Character((char) 8242));
        HTML_ENTITIES.put("&Prime;", new Character((char) 8243));
        HTML_ENTITIES.put("&oline;", new Character((char) 8254));
        HTML_ENTITIES.put("&frasl;", new Character((char) 8260));
        HTML_ENTITIES.put("&weierp;", new Character((char) 8472));
        HTML_ENTITIES.put("&image;", new Character((char) 8465));
        HTML_ENTITIES.put("&real;", new Character((char) 8476));
        HTML_ENTITIES.put("&trade;", new Character((char) 8482));
        HTML_ENTITIES.put("&alefsym;", new Character((char) 8501));
        HTML_ENTITIES.put("&larr;", new Character((char) 8592));
        HTML_ENTITIES.put("&uarr;", new Character((char) 8593));
        HTML_ENTITIES.put("&rarr;", new Character((char) 8594));
        HTML_ENTITIES.put("&darr;", new Character((char) 8595));
        HTML_ENTITIES.put("&harr;", new Character((char) 8596));
        HTML_ENTITIES.put("&crarr;", new Character((char) 8629));
        HTML_ENTITIES.put("&lArr;", new Character((char) 8656));
        HTML_ENTITIES.put("&uArr;", new Character((char) 8657));
        HTML_ENTITIES.put("&rArr;", new Character((char) 8658));
        HTML_ENTITIES.put("&dArr;", new Character((char) 8659));
        HTML_ENTITIES.put("&hArr;", new Character((char) 8660));
        HTML_ENTITIES.put("&forall;", new Character((char) 8704));
        HTML_ENTITIES.put("&part;", new Character((char) 8706));
        HTML_ENTITIES.put("&exist;", new Character((char) 8707));
        HTML_ENTITIES.put("&empty;", new Character((char) 8709));
        HTML_ENTITIES.put("&nabla;", new Character((char) 8711));
        HTML_ENTITIES.put("&isin;", new Character((char) 8712));
        HTML_ENTITIES.put("&notin;", new Character((char) 8713));
        HTML_ENTITIES.put("&ni;", new Character((char) 8715));
        HTML_ENTITIES.put("&prod;", new Character((char) 8719));
        HTML_ENTITIES.put("&sum;", new Character((char) 8721));
        HTML_ENTITIES.put("&minus;", new Character((char) 8722));
        HTML_ENTITIES.put("&lowast;", new Character((char) 8727));
        HTML_ENTITIES.put("&radic;", new Character((char) 8730));
        HTML_ENTITIES.put("&prop;", new Character((char) 8733));
        HTML_ENTITIES.put("&infin;", new Character((char) 8734));
        HTML_ENTITIES.put("&ang;", new Character((char) 8736));
        HTML_ENTITIES.put("&and;", new Character((char) 8743));
        HTML_ENTITIES.put("&or;", new Character((char) 8744));
        HTML_ENTITIES.put("&cap;", new Character((char) 8745));
        HTML_ENTITIES.put("&cup;", new Character((char) 8746));
        HTML_ENTITIES.put("&int;", new Character((char) 8747));
        HTML_ENTITIES.put("&there4;", new Character((char) 8756));
        HTML_ENTITIES.put("&sim;", new Character((char) 8764));
        HTML_ENTITIES.put("&cong;", new Character((char) 8773));
        HTML_ENTITIES.put("&asymp;", new Character((char) 8776));
        HTML_ENTITIES.put("&ne;", new Character((char) 8800));
        HTML_ENTITIES.put("&equiv;", new Character((char) 8801));
        HTML_ENTITIES.put("&le;", new Character((char) 8804));
        HTML_ENTITIES.put("&ge;", new Character((char) 8805));
        HTML_ENTITIES.put("&sub;", new Character((char) 8834));
        HTML_ENTITIES.put("&sup;", new Character((char) 8835));
        HTML_ENTITIES.put("&nsub;", new Character((char) 8836));
        HTML_ENTITIES.put("&sube;", new Character((char) 8838));
        HTML_ENTITIES.put("&supe;", new Character((char) 8839));
        HTML_ENTITIES.put("&oplus;", new Character((char) 8853));
        HTML_ENTITIES.put("&otimes;", new Character((char) 8855));
        HTML_ENTITIES.put("&perp;", new Character((char) 8869));
        HTML_ENTITIES.put("&sdot;", new Character((char) 8901));
        HTML_ENTITIES.put("&lceil;", new Character((char) 8968));
        HTML_ENTITIES.put("&rceil;", new Character((char) 8969));
        HTML_ENTITIES.put("&lfloor;", new Character((char) 8970));
        HTML_ENTITIES.put("&rfloor;", new Character((char) 8971));
        HTML_ENTITIES.put("&lang;", new Character((char) 9001));
        HTML_ENTITIES.put("&rang;", new Character((char) 9002));
        HTML_ENTITIES.put("&loz;", new Character((char) 9674));
        HTML_ENTITIES.put("&spades;", new Character((char) 9824));
        HTML_ENTITIES.put("&clubs;", new Character((char) 9827));
        HTML_ENTITIES.put("&hearts;", new Character((char) 9829));
        HTML_ENTITIES.put("&diams;", new Character((char) 9830));
        // Decoding "&amp;" yields '&', but the decoder does not rescan its own output. So
        // "&amp;lt;" becomes "&lt;", not "<".
        HTML_ENTITIES.put("&quot;", new Character((char) 34));
        HTML_ENTITIES.put("&amp;", new Character((char) 38));
        HTML_ENTITIES.put("&lt;", new Character((char) 60));
        HTML_ENTITIES.put("&gt;", new Character((char) 62));
        HTML_ENTITIES.put("&OElig;", new Character((char) 338));
        HTML_ENTITIES.put("&oelig;", new Character((char) 339));
        HTML_ENTITIES.put("&Scaron;", new Character((char) 352));
        HTML_ENTITIES.put("&scaron;", new Character((char) 353));
        HTML_ENTITIES.put("&Yuml;", new Character((char) 376));
        HTML_ENTITIES.put("&circ;", new Character((char) 710));
        HTML_ENTITIES.put("&tilde;", new Character((char) 732));
        HTML_ENTITIES.put("&ensp;", new Character((char) 8194));
        HTML_ENTITIES.put("&emsp;", new Character((char) 8195));
        HTML_ENTITIES.put("&thinsp;", new Character((char) 8201));
        HTML_ENTITIES.put("&zwnj;", new Character((char) 8204));
        HTML_ENTITIES.put("&zwj;", new Character((char) 8205));
        HTML_ENTITIES.put("&lrm;", new Character((char) 8206));
        HTML_ENTITIES.put("&rlm;", new Character((char) 8207));
        HTML_ENTITIES.put("&ndash;", new Character((char) 8211));
        HTML_ENTITIES.put("&mdash;", new Character((char) 8212));
        HTML_ENTITIES.put("&lsquo;", new Character((char) 8216));
        HTML_ENTITIES.put("&rsquo;", new Character((char) 8217));
        HTML_ENTITIES.put("&sbquo;", new Character((char) 8218));
        HTML_ENTITIES.put("&ldquo;", new Character((char) 8220));
        HTML_ENTITIES.put("&rdquo;", new Character((char) 8221));
        HTML_ENTITIES.put("&bdquo;", new Character((char) 8222));
        HTML_ENTITIES.put("&dagger;", new Character((char) 8224));
        HTML_ENTITIES.put("&Dagger;", new Character((char) 8225));
        HTML_ENTITIES.put("&permil;", new Character((char) 8240));
        HTML_ENTITIES.put("&lsaquo;", new Character((char) 8249));
        HTML_ENTITIES.put("&rsaquo;", new Character((char) 8250));
        HTML_ENTITIES.put("&euro;", new Character((char) 8364));
        // The final field can only be assigned here, after its declaration without an initializer.
        // Because the pattern is compiled during class load, a bad pattern would fail class
        // initialization rather than a later call.
        htmlStripPattern = Pattern.compile(STRIP_HTML_PATTERN);
    }

    /**
     * Deleting tags inserts nothing in their place, so "a<br>b" becomes "ab" and words on either
     * side of a tag run together. A stray '<' with a later '>' also removes the text between them:
     * "1 < 2 > 0" becomes "1  0". A '<' with no '>' after it is kept.
     */
    public static String stripHtml(String value) {
        if (null == value)
            return null;

        // A new Matcher per call keeps concurrent calls from sharing match state.
        final Matcher m = htmlStripPattern.matcher(value);
        // The empty replacement holds no '$' or '\\', so no group references are expanded.
        return m.replaceAll("");
    }

    /**
     * Replaces named and numeric HTML entities with the characters they stand for.
     * Unknown or malformed entities are copied unchanged; a null string yields null.
     *
     * @param taggedString
     * @return clean string
     */
    public static final String unescapeHTMLEntities(String taggedString) {
        // Returning early keeps toCharArray below from being called on null.
        if (null == taggedString) {
            return null;
        }
        // The input is read from this array, while charAt on taggedString is used only for the
        // single-character checks after a ';' is found.
        char[] lsHTMLText = taggedString.toCharArray();
        // liEscapeSize holds an absolute index into lsHTMLText, the end of the current reference
        // scan, not a length.
        int liMax = lsHTMLText.length, liEscapeSize;
        // The output never outgrows the input. A decoded reference writes one char for at least
        // four consumed, as in "&lt;" or "&#1;", and an undecoded one copies exactly what it
        // consumed, so j never passes i.
        char[] lNoneHTML = new char[lsHTMLText.length];
        // j is the next write position in lNoneHTML and also the final length of the result.
        int j = 0;

        // The header has no increment because each branch advances i itself: by one for a plain
        // char, or to the end of the scanned reference.
        for (int i = 0; i < liMax; ) {
            if (lsHTMLText[i] != '&') {
                // Any char other than '&', including a lone ';' or '#', is copied as is.
                lNoneHTML[j++] = lsHTMLText[i++];
            } else {
                // find escape sequence
                liEscapeSize = i + 1;
                // A '#' right after '&' marks a numeric reference and is consumed before the
                // letter-or-digit scan. So "&#65;" stops the scan on the ';' at offset 4.
                if (liEscapeSize < liMax &&
                        lsHTMLText[liEscapeSize] == '#') {
                    // This step runs only right after '&', so a '#' elsewhere inside a name, as in
                    // "&a#b;", stops the scan below instead.
                    liEscapeSize++;
                }

                // Hex references pass through this loop too, since 'x' is a letter. In "&#x41;"
                // the scan stops on ';' at offset 5.
                while (liEscapeSize < liMax &&
                        Character.isLetterOrDigit(lsHTMLText[liEscapeSize])) {
                    // The scan accepts any letter or digit, not only ASCII. In "& x" it stops at
                    // once, on the space at offset 1, and only the '&' is later copied.
                    liEscapeSize++;
                }

                // Stays false for every case the code does not decode: no closing ';', an unknown
                // name, a number out of range, or a number that fails to parse. Those paths fall
                // through to the copy step below.
                boolean lProcessed = false;
                // Only references closed by ';' are decoded. "&lt" at the end of the input, or
                // "&lt x", stops the scan at the end or at the space and is copied unchanged.
                if (liEscapeSize < liMax &&
                        lsHTMLText[liEscapeSize] == ';') {
                    // i + 1 is always in range here, because liEscapeSize is at least i + 1 and
                    // below liMax. For "&;" this char is ';', so the named branch looks up "&;",
                    // finds nothing and copies it.
                    if (taggedString.charAt(i + 1) == '#') {
                        long liCode;
                        try {
                            liCode = 0;
                            // i + 2 is in range because the '#' was consumed, so liEscapeSize is
                            // at least i + 2. For "&#;" this char is ';' itself: neither branch
                            // parses, liCode stays 0, and the text is kept. "&#abc;" likewise
                            // starts with a non-digit, non-x letter and is kept.
                            char liLetter = taggedString.charAt(i + 2);
                            if (liLetter == 'x' || liLetter == 'X') {
                                // The hex digits start after "&#x". For "&#x41;" (i = 0,
                                // liEscapeSize = 5) the substring is "41", which gives 65, 'A'. An
                                // empty or non-hex run throws and is caught below.
                                liCode = Long.parseLong(new String(lsHTMLText, i + 3, liEscapeSize - i - 3), 16);
                            } else if (Character.isDigit(liLetter)) {
                                // For "&#65;" (i = 0, liEscapeSize = 4) the substring is "65",
                                // which gives 'A'. The value is parsed as long so up to 18 digits
                                // cannot wrap. Longer runs throw and are kept as text.
                                liCode = Long.parseLong(new String(lsHTMLText, i + 2, liEscapeSize - i - 2));
                            }

                            // The scan never admits '-' or '+', so liCode is never negative. Zero
                            // and anything from 65536 up are rejected and copied as text, because
                            // one char cannot hold them; "&#0;" and "&#65536;" both stay
                            // unchanged.
                            if (liCode > 0 && liCode < 65536) {
                                // Each accepted value from 1 to 65535 is written as exactly one
                                // char.
                                lNoneHTML[j++] = (char) liCode;
                                lProcessed = true;
                            }
                        } catch (NumberFormatException ex) {
                            //nothing (keep processed == false);
                        }
                    } else {

                        // The length includes both '&' and ';' so the text has the same form as
                        // the map keys. For "&lt;" at i = 0, liEscapeSize is 3 and the length is
                        // 4.
                        String lsEscapeCode = new String(lsHTMLText, i, liEscapeSize - i + 1);
                        // The name run ends at the first non-letter-or-digit, so a key such as
                        // "&sup2;" must match character for character, with its digit included.
                        Character loCharacter = HTML_ENTITIES.get(lsEscapeCode);
                        if (loCharacter != null) {
                            // assign character value
                            lNoneHTML[j++] = loCharacter.charValue();
                            lProcessed = true;
                        }
                    }

                    // Runs whether or not the reference was decoded, so an undecoded one is copied
                    // with its ';'. For "&foo;" at i = 0 the scan ends at 4, this makes it 5, and
                    // all five chars are copied.
                    liEscapeSize++; //skip ';'
                }

                if (!lProcessed) {
                    // copy corrupted symbols
                    System.arraycopy(lsHTMLText, i, lNoneHTML, j, liEscapeSize - i);
                    j += liEscapeSize - i;
                }
                // liEscapeSize is always at least i + 1, so every pass over an '&' moves forward
                // and the loop ends.
                i = liEscapeSize;
            }
        }

        // Only the first j chars are filled; the rest of the buffer, sized for the worst case, is
        // dropped.
        return new String(lNoneHTML, 0, j);
    }

    /**
     * Tags are stripped before entities are decoded. That way "&lt;b&gt;" ends up as the literal
     * text "<b>" in the result instead of being removed as a tag. Null passes through as null.
     */
    public static final String htmlToNormalText(String htmlString) {
        // For "<p>a&amp;b</p>" the strip gives "a&amp;b" and decoding gives "a&b". Angle brackets
        // produced by decoding are not stripped again.
        return HtmlUtils.unescapeHTMLEntities(HtmlUtils.stripHtml(htmlString));
    }
}
