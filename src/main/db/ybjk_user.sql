-- User database (no rows). Built into R.raw.ybjk_user by build-res.sh.
CREATE TABLE IF NOT EXISTS "app_exam_ctj" ("id" INTEGER PRIMARY KEY AUTOINCREMENT ,"SQH" INTEGER,"DriveType" TEXT,"TikuID" TEXT,"SortID" INTEGER,"BaseID" TEXT,"DT" INTEGER,"ErrCount" INTEGER,"RightCount" INTEGER,"Status" INTEGER);
CREATE TABLE IF NOT EXISTS "app_exam_ks" ("id" INTEGER PRIMARY KEY AUTOINCREMENT ,"SQH" INTEGER,"DriveType" TEXT,"TikuID" TEXT,"ExamPoint" INTEGER,"ExamID" TEXT,"SortID" TEXT,"ExamDa" TEXT,"UserDa" TEXT,"BeginDT" INTEGER,"EndDT" INTEGER);
CREATE TABLE IF NOT EXISTS "app_exam_lx" ("id" INTEGER PRIMARY KEY AUTOINCREMENT ,"SQH" INTEGER,"DriveType" TEXT,"TikuID" TEXT,"SortID" INTEGER,"BaseID" TEXT,"BaseDa" TEXT,"UserDa" TEXT);
CREATE TABLE IF NOT EXISTS "app_kv" ("id" INTEGER PRIMARY KEY AUTOINCREMENT ,"app_key" TEXT,"app_val" TEXT,"app_exp" INTEGER,"app_cdt" INTEGER,"app_udt" INTEGER);
