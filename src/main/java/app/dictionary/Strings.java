/*
 * Maps each CardBucket to the resource id of its display name, and reads resource strings through
 * the static context held in DictionaryManager.
 */
package app.dictionary;

import app.backup.CardBucket;

import elmelio.dicteacher.R;

/** String look-ups for the screens: a bucket's name, and the text of a string id. */
public class Strings {

    public static int bucketNameId(CardBucket bucket) {
        switch (bucket) {
            case Expired:
                return R.string.BucketExpired;
            case Dictionary:
                return R.string.BucketDictionary;
            case Archive:
                return R.string.BucketArchive;
            case PreArchive:
                return R.string.BucketPreArchive;
            case InFrequent:
                return R.string.BucketInFrequent;
            case Middle:
                return R.string.BucketMiddle;
            case Frequent:
                return R.string.BucketFrequent;
            // Any bucket not named above, such as None, gets the BucketNone name.
            default:
                return R.string.BucketNone;
        }
    }

    /**
     * Reads through DictionaryManager.context, so that field must be assigned before the first
     * call.
     */
    public static String get(int id) {
        return DictionaryManager.context.getString(id);
    }
}
