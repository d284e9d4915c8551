-- Database labdb and its table persona, as read and written by both parts.
CREATE DATABASE IF NOT EXISTS labdb;
CREATE TABLE IF NOT EXISTS labdb.persona (
    nome VARCHAR(100) NOT NULL,
    cognome VARCHAR(100) NOT NULL,
    data_di_nascita DATE NULL
);
