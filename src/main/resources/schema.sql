CREATE TABLE IF NOT EXISTS xdic (
  name VARCHAR(255),
  description TEXT,
  physical_name VARCHAR(255),
  physical_description TEXT,
  tag VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tag (
  name VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
