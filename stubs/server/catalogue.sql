-- Stand-in for the publisher's server: the catalogue that StubServer.java builds into english-info.sqlite.
-- Book 1 free; book 2 paid with a deluxe zip; book 3 paid, takes a passcode; book 4 paid.
-- Audio type 0 goes in the basic zip, every type in the deluxe zip.
CREATE TABLE target_info (_id INTEGER PRIMARY KEY, target_name TEXT);
CREATE TABLE series_info (_id INTEGER PRIMARY KEY, series_name TEXT, target_id INTEGER, disp_order INTEGER,
    urlscheme_android TEXT, web_android TEXT);
CREATE TABLE book_info (_id INTEGER PRIMARY KEY, title TEXT, short_title TEXT, publish TEXT, thumb_url TEXT,
    top_thumb_url TEXT, description TEXT, search_word TEXT, new_flg INTEGER, free_contents_flg INTEGER,
    pid_android TEXT, pid_ex_android TEXT, pid_ex_contents_android TEXT, series_id INTEGER, target_id INTEGER,
    price TEXT, price_ex TEXT, price_ex_contents TEXT, sample_url TEXT, sample_image_url TEXT, audio_url TEXT,
    ex_contents_url TEXT, web_android TEXT, disp_order INTEGER, serial_contents_flg INTEGER);
CREATE TABLE contents_info (_id INTEGER PRIMARY KEY, book_id INTEGER, title TEXT, sub_title TEXT, child_flg TEXT);
CREATE TABLE audio_info (_id INTEGER PRIMARY KEY, contents_id INTEGER, title TEXT, audio_file_name TEXT,
    type INTEGER, thumb_file_name TEXT, list_thumb_file_name TEXT);

INSERT INTO target_info VALUES (1, '中学生'), (2, '高校生'), (3, '社会人');

INSERT INTO series_info VALUES
 (1, 'はじめての英語', 1, 1, NULL, NULL),
 (2, '英語で読む物語', 1, 2, NULL, NULL),
 (3, '高校英語リスニング', 2, 1, NULL, NULL);

INSERT INTO book_info VALUES
 (1, 'はじめての英語 1 あいさつ', 'はじめての英語1', '教科書出版', 'http://www.textbook-publisher.example/english-app/images/book1_thumb.png',
  'http://www.textbook-publisher.example/english-app/images/book1_top.png', 'あいさつと自己紹介を聞いて覚える無料の一冊です。',
  'はじめて|あいさつ|Hello', 1, 1, 'jp.example.english.book1', '', '', 1, 1, '0', '', '',
  'http://www.textbook-publisher.example/english-app/sample/book1_sample.mp3',
  'http://www.textbook-publisher.example/english-app/sample/book1_sample.png',
  'https://downloads.example/contents/book1.zip', NULL, '', 1, 0),
 (2, 'はじめての英語 2 毎日の生活', 'はじめての英語2', '教科書出版', 'http://www.textbook-publisher.example/english-app/images/book2_thumb.png',
  'http://www.textbook-publisher.example/english-app/images/book2_top.png', '毎日の生活の会話。デラックス版は速聴とカラオケ付きです。',
  'はじめて|生活|Daily', 0, 0, 'jp.example.english.book2', 'jp.example.english.book2.dx', 'jp.example.english.book2.extra', 1, 1,
  '600', '1200', '600',
  'http://www.textbook-publisher.example/english-app/sample/book2_sample.mp3',
  'http://www.textbook-publisher.example/english-app/sample/book2_sample.png',
  'https://downloads.example/contents/book2.zip', 'https://downloads.example/contents/book2_dx.zip', '', 2, 0),
 (3, '英語で読む物語 森の友だち', '森の友だち', '教科書出版', 'http://www.textbook-publisher.example/english-app/images/book3_thumb.png',
  'http://www.textbook-publisher.example/english-app/images/book3_top.png', '教科書を買った人はパスコードでダウンロードできます。',
  '物語|森|Forest', 1, 0, 'jp.example.english.book3', '', '', 2, 1, '800', '', '',
  'http://www.textbook-publisher.example/english-app/sample/book3_sample.mp3',
  'http://www.textbook-publisher.example/english-app/sample/book3_sample.png',
  'https://downloads.example/contents/book3.zip', NULL, '', 1, 1),
 (4, '高校英語リスニング 入門', 'リスニング入門', '教科書出版', 'http://www.textbook-publisher.example/english-app/images/book4_thumb.png',
  'http://www.textbook-publisher.example/english-app/images/book4_top.png', '高校生のためのリスニング練習です。',
  'リスニング|高校|Listening', 0, 0, 'jp.example.english.book4', '', '', 3, 2, '900', '', '',
  'http://www.textbook-publisher.example/english-app/sample/book4_sample.mp3',
  'http://www.textbook-publisher.example/english-app/sample/book4_sample.png',
  'https://downloads.example/contents/book4.zip', NULL, '', 1, 0);

INSERT INTO contents_info VALUES
 (101, 1, 'Unit 1', 'Hello!', '0'),
 (102, 1, 'Unit 2', 'My name is Ken.', '1'),
 (201, 2, 'Lesson 1', 'Morning', '0'),
 (202, 2, 'Lesson 2', 'At school', '1'),
 (301, 3, 'Chapter 1', 'The forest', '0'),
 (401, 4, 'Part 1', 'Listening test', '1');

INSERT INTO audio_info VALUES
 (1001, 101, 'Hello', 'b1_u1_01', 0, 'b1_u1.png', 'b1_list.png'),
 (1002, 101, 'Good morning', 'b1_u1_02', 0, 'b1_u1.png', 'b1_list.png'),
 (1003, 102, 'My name is Ken', 'b1_u2_01', 0, 'b1_u2.png', 'b1_list.png'),
 (2001, 201, 'Morning talk', 'b2_l1_01', 0, 'b2_l1.png', 'b2_list.png'),
 (2002, 201, 'Morning talk (速聴)', 'b2_l1_02', 1, 'b2_l1.png', 'b2_list.png'),
 (2003, 201, 'Morning talk (カラオケ)', 'b2_l1_03', 4, 'b2_l1.png', 'b2_list.png'),
 (2004, 202, 'At school', 'b2_l2_01', 0, 'b2_l2.png', 'b2_list.png'),
 (3001, 301, 'The forest', 'b3_c1_01', 0, 'b3_c1.png', 'b3_list.png'),
 (3002, 301, 'New friends', 'b3_c1_02', 0, 'b3_c1.png', 'b3_list.png'),
 (4001, 401, 'Listening test', 'b4_p1_01', 0, 'b4_p1.png', 'b4_list.png');
