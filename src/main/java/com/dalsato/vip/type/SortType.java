/*
 * Fixed list of video categories. Each entry carries a numeric category id, a Chinese title, the
 * subject key ("kmy" or "kms") and the drawable used as its icon.
 */
package com.dalsato.vip.type;

import com.dalsato.vip.R;

public enum  SortType {
    KMY_SORT_1(1501,"道路交通安全法律、法规和规章","kmy",R.drawable.ic_video_kmy_1), //科一视频
    KMY_SORT_2(1502,"交通信号","kmy",R.drawable.ic_video_kmy_2), //科一视频
    KMY_SORT_3(1503,"安全行车、文明驾驶基础知识","kmy",R.drawable.ic_video_kmy_3), //科一视频
    KMY_SORT_4(1504,"机动车驾驶操作相关基础知识","kmy",R.drawable.ic_video_kmy_4), //科一视频
    KMS_SORT_1(1511,"违法行为综合判断与案例分析","kms",R.drawable.ic_video_kms_1), //科四视频
    KMS_SORT_2(1512,"安全行车常识","kms",R.drawable.ic_video_kms_2), //科四视频
    KMS_SORT_3(1513,"常见交通标志、标线和交通手势辨识","kms",R.drawable.ic_video_kms_3), //科四视频
    KMS_SORT_4(1514,"驾驶职业道德和文明驾驶常识","kms",R.drawable.ic_video_kms_4), //科四视频
    KMS_SORT_5(1515,"恶劣气候和复杂道路条件下驾驶常识","kms",R.drawable.ic_video_kms_5), //科四视频
    KMS_SORT_6(1516,"紧急情况下避险常识","kms",R.drawable.ic_video_kms_6), //科四视频
    KMS_SORT_7(1517,"交通事故救护及常见危化品处置常识","kms",R.drawable.ic_video_kms_7); //科四视频

    /**
     * The ids run 1501–1504 for the kmy entries and 1511–1517 for the kms entries.
     */
    public final int sortId;//类目
    public final String title;
    public final String km;
    public final int imageId;

    /**
     *
     * @param km 是哪一科的视频
     */
    SortType(int sortId, String title, String km, int imageId) {
        this.sortId = sortId;
        this.title = title;
        this.km = km;
        this.imageId = imageId;
    }

    @Override
    public String toString() {
        // Joins all four fields with "_". KMY_SORT_2 gives "1502_交通信号_kmy_" followed by the
        // numeric drawable id, so the text depends on the generated resource ids.
        return sortId + "_" + title + "_" + km + "_" + imageId;
    }
}
