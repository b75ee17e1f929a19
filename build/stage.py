#!/usr/bin/env python3
"""Finds which first-commit files compile with what exists, and writes the others into pom.xml's
temporary <excludes> (between the stage markers). An excluded file drags out every file that names it,
since javac would compile it through the source path. Run after `mvn generate-sources`:
    python3 build/stage.py            # recompute the list
Files listed in build/left-out.txt (one path under src/main/java a line) always stay out.
A test under src/test/java that names a file left out goes into <testExcludes> (the stage-test markers)."""
import os, re, subprocess, sys, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
os.chdir(ROOT)

def java_files(d):
    for dp, _, fs in os.walk(d):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.relpath(os.path.join(dp, f), d)

files = sorted(java_files(SRC))
text = {f: open(os.path.join(SRC, f), encoding='utf-8', errors='replace').read() for f in files}
strip = lambda s: re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\])*"', ' ', s, flags=re.S)
code = {f: strip(t) for f, t in text.items()}
pkg_of = lambda f: os.path.dirname(f).replace('/', '.')
by_fqn = collections.defaultdict(set)
for f in files:
    name = os.path.basename(f)[:-5].split('.')[0]          # A.2.java is class A too
    by_fqn[pkg_of(f) + '.' + name].add(f)
    for n in re.findall(r'\b(?:class|interface|enum)\s+(\w+)', code[f]):   # other top-level types
        by_fqn[pkg_of(f) + '.' + n].add(f)

deps = {}
for f in files:
    c, d = code[f], set()
    words = set(re.findall(r'\b\w+\b', c))
    for fqn, gs in by_fqn.items():
        p, n = fqn.rsplit('.', 1)
        if (p == pkg_of(f) and n in words) or re.search(r'\b' + re.escape(fqn) + r'\b', c):
            d |= gs
    deps[f] = d - {f}
rdeps = collections.defaultdict(set)
for f, ds in deps.items():
    for g in ds:
        rdeps[g].add(f)

def close(ex):
    todo = list(ex)
    while todo:
        for g in rdeps[todo.pop()]:
            if g not in ex:
                ex.add(g); todo.append(g)
    return ex

left = set()
if os.path.exists('build/left-out.txt'):
    left = {l.strip() for l in open('build/left-out.txt') if l.strip() and not l.startswith('#')}
# a second copy of a class (A.2.java) stays out unless it is the only one
ex = close(set(left) | {f for f in files if re.search(r'\.\d+\.java$', f)})

cp = subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], capture_output=True, text=True)
classpath = 'target/classes:' + open('target/cp.txt').read().strip()
extra = [os.path.join(dp, f) for r in ('stubs', 'target/generated-sources/r') for dp, _, fs in os.walk(r) for f in fs if f.endswith('.java')]
while True:
    inc = [os.path.join(SRC, f) for f in files if f not in ex]
    r = subprocess.run(['javac', '-nowarn', '-source', '8', '-target', '8', '-encoding', 'UTF-8', '-proc:none', '-implicit:none',
                        '-sourcepath', '', '-cp', classpath, '-d', 'target/stage-out', '-Xmaxerrs', '100000'] + extra + inc,
                       capture_output=True, text=True)
    bad = {os.path.relpath(m, SRC) for m in re.findall(r'^(\S+\.java):\d+: error', r.stdout + r.stderr, re.M)}
    outside = {b for b in bad if b.startswith('..')}
    if outside:
        sys.exit('errors outside src/main/java:\n' + '\n'.join(l for l in (r.stdout + r.stderr).splitlines() if '..' not in l or True)[:5000])
    if not bad:
        if r.returncode: sys.exit(r.stdout + r.stderr)
        break
    ex = close(ex | bad)
    print(f'{len(files) - len(ex)} of {len(files)} compile', file=sys.stderr)

# folders left out whole become one pattern
dirs = collections.defaultdict(list)
for f in files:
    dirs[os.path.dirname(f)].append(f)
pats = []
for d in sorted(dirs):
    fs = dirs[d]
    if all(f in ex for f in fs):
        pats.append(d + '/*.java')
    else:
        pats += [f for f in fs if f in ex]
# a test that names a file left out stays out of the test compile too
TEST = os.path.join(ROOT, 'src/test/java')
tests = sorted(java_files(TEST)) if os.path.isdir(TEST) else []
tex = []
for f in tests:
    c = strip(open(os.path.join(TEST, f), encoding='utf-8', errors='replace').read())
    words = set(re.findall(r'\b\w+\b', c))
    if any(gs <= ex and ((fqn.rsplit('.', 1)[0] == pkg_of(f) and fqn.rsplit('.', 1)[1] in words)
                         or re.search(r'\b' + re.escape(fqn) + r'\b', c)) for fqn, gs in by_fqn.items()):
        tex.append(f)
pom = open('pom.xml').read()
block = ''.join(f'                        <exclude>{p}</exclude>\n' for p in pats)
pom = re.sub(r'(<!-- stage:begin -->\n).*?( *<!-- stage:end -->)', lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
tblock = ''.join(f'                        <testExclude>{p}</testExclude>\n' for p in tex)
pom = re.sub(r'(<!-- stage-test:begin -->\n).*?( *<!-- stage-test:end -->)', lambda m: m.group(1) + tblock + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(files) - len(ex)} of {len(files)} files of src/main/java in the build; {len(pats)} exclude lines')
print(f'{len(tests) - len(tex)} of {len(tests)} test files in the test compile')
