/*
 * Holder for one comment row: every field is set once by the all-arguments constructor, and there
 * are no setters, so an instance does not change after creation. Numeric fields are boxed types,
 * so a missing value can be passed as null.
 */
package com.dalsato.vip.greendao;

/**
 * Row of table "app_exam_fx". SQLiteManager reads it with raw SQL; there is no DAO.
 */
public class Analysis {

    private Long id;
    private String baseId;
    private String content;
    private Integer userSQH;
    private String userNick;
    private String userPhoto;
    private Integer taxi;
    private String baseIdTaxi;
    private Integer type;

    public Analysis(Long id, String baseId, String content, Integer userSQH, String userNick, String userPhoto, Integer taxi, String baseIdTaxi, Integer type) {
        this.id = id;
        this.baseId = baseId;
        this.content = content;
        this.userSQH = userSQH;
        this.userNick = userNick;
        this.userPhoto = userPhoto;
        this.taxi = taxi;
        this.baseIdTaxi = baseIdTaxi;
        this.type = type;
    }

}
