-- The site database (MariaDB), built from the SQL in the code.
CREATE DATABASE IF NOT EXISTS itherapeutics;
USE itherapeutics;
