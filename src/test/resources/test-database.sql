-- The database and user that the tests' databaseConnectionSettings.properties names; the tests
-- make their own tables in it. Run once as MariaDB's root: mariadb -uroot < this file
CREATE DATABASE IF NOT EXISTS lordefen_test;
CREATE USER IF NOT EXISTS 'lordefen'@'localhost' IDENTIFIED BY 'lordefen';
CREATE USER IF NOT EXISTS 'lordefen'@'127.0.0.1' IDENTIFIED BY 'lordefen';
GRANT ALL ON lordefen_test.* TO 'lordefen'@'localhost';
GRANT ALL ON lordefen_test.* TO 'lordefen'@'127.0.0.1';
