package app.backup;

/** Review buckets used by the term manager and picker. */
public enum CardBucket {
    /**
     * None stands for all buckets in listOf and for no bucket in groupOf.
     */
    None,
    Expired,
    Dictionary,
    Archive,
    PreArchive,
    InFrequent,
    Middle,
    Frequent
}
