CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT, type TEXT NOT NULL DEFAULT 'General');
CREATE TABLE vocs (id INTEGER PRIMARY KEY, en TEXT, type TEXT, mean TEXT, intro_mean TEXT, audio TEXT,
    pronunciation TEXT, updated TEXT, liked INTEGER NOT NULL DEFAULT 0, numb_like INTEGER NOT NULL DEFAULT 0,
    is_pro INTEGER NOT NULL DEFAULT 0, tested INTEGER NOT NULL DEFAULT 0, is_sync INTEGER NOT NULL DEFAULT 0);
CREATE TABLE sentences (id INTEGER PRIMARY KEY, sentence TEXT);
CREATE TABLE voc_cat (voc_id INTEGER, cat_id INTEGER, PRIMARY KEY (voc_id, cat_id));
CREATE TABLE voc_sentence (voc_id INTEGER, sentence_id INTEGER, PRIMARY KEY (voc_id, sentence_id));
CREATE TABLE articles (id INTEGER PRIMARY KEY, title TEXT, content TEXT, updated TEXT, status INTEGER,
    category INTEGER, is_pro INTEGER NOT NULL DEFAULT 0, audio TEXT);

INSERT INTO categories (id, title, type) VALUES
    (1, 'Education', 'General'),
    (2, 'Environment', 'General'),
    (3, 'Research', 'Academic');

INSERT INTO vocs (id, en, type, mean, intro_mean, audio, pronunciation, updated, liked, numb_like, is_pro) VALUES
    (1, 'curriculum', 'noun', 'The subjects studied in a school or college and what each one covers.', 'The subjects studied in a school', 'curriculum.mp3', '/kəˈrɪkjələm/', '2024-01-10 10:00:00', 1, 3, 0),
    (2, 'tuition', 'noun', 'The money paid for being taught, or the teaching itself.', NULL, 'tuition.mp3', '/tjuˈɪʃn/', '2024-01-10 10:00:00', 0, 0, 0),
    (3, 'literacy', 'noun', 'The ability to read and write.', 'NULL', 'literacy.mp3', '/ˈlɪtərəsi/', '2024-01-11 08:15:00', 0, 0, 0),
    (4, 'scholarship', 'noun', 'Money given to a student to pay for his or her studies.', NULL, 'scholarship.mp3', '/ˈskɒləʃɪp/', '2024-01-11 08:15:00', 0, 1, 0),
    (5, 'assessment', 'noun', 'The act of judging how good a piece of work or a student is.', NULL, 'assessment.mp3', '/əˈsesmənt/', '2024-01-12 09:30:00', 0, 0, 1),
    (6, 'graduate', 'verb', 'To finish a course at a university and get a degree.', NULL, '', '/ˈɡrædʒueɪt/', '2024-01-12 09:30:00', 0, 0, 0),
    (7, 'pollution', 'noun', 'Harmful substances in the air, water or soil.', NULL, 'pollution.mp3', '/pəˈluːʃn/', '2024-01-20 10:00:00', 0, 0, 0),
    (8, 'deforestation', 'noun', 'The cutting down of the trees of a large area.', NULL, 'deforestation.mp3', '/ˌdiːˌfɒrɪˈsteɪʃn/', '2024-01-25 10:00:00', 0, 0, 0),
    (9, 'sustainable', 'adj', 'Able to go on without harming the environment.', NULL, 'sustainable.mp3', '/səˈsteɪnəbl/', '2024-02-01 08:00:00', 0, 2, 0),
    (10, 'emission', 'noun', 'Gas or another substance that is sent out into the air.', NULL, 'emission.mp3', '/iˈmɪʃn/', '2024-01-15 10:00:00', 0, 0, 0),
    (11, 'hypothesis', 'noun', 'An idea that is put forward to be tested by research.', NULL, 'hypothesis.mp3', '/haɪˈpɒθəsɪs/', '2024-01-05 12:00:00', 0, 0, 0),
    (12, 'analyse', 'verb', 'To examine the parts of something in detail.', NULL, 'analyse.mp3', '/ˈænəlaɪz/', '2024-01-04 12:00:00', 0, 0, 0),
    (13, 'evidence', 'noun', 'The facts that show whether something is true.', NULL, 'evidence.mp3', '/ˈevɪdəns/', '2024-01-03 12:00:00', 0, 0, 0),
    (14, 'significant', 'adj', 'Large or important enough to be noticed.', NULL, 'significant.mp3', '/sɪɡˈnɪfɪkənt/', '2024-01-02 12:00:00', 0, 0, 0);

INSERT INTO voc_cat (voc_id, cat_id) VALUES
    (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 1),
    (7, 2), (8, 2), (9, 2), (10, 2),
    (11, 3), (12, 3), (13, 3), (14, 3);

INSERT INTO sentences (id, sentence) VALUES
    (1, 'Music is part of the school curriculum.'),
    (2, 'The new curriculum starts next year.'),
    (3, 'Tuition fees have risen again.'),
    (4, 'Adult literacy classes are free.'),
    (5, 'She won a scholarship to study abroad.'),
    (6, 'He will graduate in June.'),
    (7, 'Air pollution is worst in winter.'),
    (8, 'Deforestation threatens many animals.'),
    (9, 'We need sustainable farming.'),
    (10, 'Car emissions must be cut.'),
    (11, 'The data support the hypothesis.'),
    (12, 'There is no evidence of that.'),
    (18, 'Continuous assessment counts for half of the final mark.');

INSERT INTO voc_sentence (voc_id, sentence_id) VALUES
    (1, 1), (1, 2), (2, 3), (3, 4), (4, 5), (6, 6), (7, 7), (8, 8), (9, 9), (10, 10), (11, 11), (13, 12), (5, 18);

INSERT INTO articles (id, title, content, updated, status, category, is_pro, audio) VALUES
    (1, 'Ten tips for the test day', '<h3>Before the test</h3><p>Sleep well, arrive early and bring your passport.</p>', '2024-01-10 10:00:00', 1, 45, 0, ''),
    (2, 'Managing your time', '<p>Spend about twenty minutes on each reading passage.</p>', '2024-01-11 10:00:00', 1, 45, 1, ''),
    (3, 'Writing Task 1: describing a chart', '<p>Start with an overview, then compare the main figures.</p>', '2024-01-12 10:00:00', 1, 46, 0, ''),
    (4, 'Reading: True, False or Not Given', '<p>Look for the exact meaning, not for the same words.</p>', '2024-01-13 10:00:00', 3, 47, 0, ''),
    (5, 'Speaking Part 2: the long turn', '<p>Use the minute to note a few key words.</p>', '2024-01-14 10:00:00', 1, 60, 0, 'tips-audio.mp3'),
    (6, 'Listening: spelling and numbers', '<p>Write numbers as figures and check your spelling.</p>', '2024-01-15 10:00:00', 1, 61, 0, '');
