#!/usr/bin/env python3
"""Finds the largest set of the project's files that compiles together, and writes the rest
into pom.xml's compiler <excludes>, grouped per part.

usage: python3 .ci/autoexclude.py [ROOT] [--all] [--try GLOB ...] [--dry]
  ROOT       checkout root (default: cwd)
  --all      start from an empty exclude list (slow: every file is tried)
  --try G    start from the pom's current excludes, less those matching G (fnmatch on
             'NNN_part/src/main/java/rel/path.java' or on 'rel/path.java')
  --dry      print what would change, write nothing
The entity classes generated into target/generated-sources/entities (run `mvn generate-sources`
first) take part as the group 'generated'.
Each round runs javac (no class output) over the included files, excludes each file with an
error, and repeats until a round is clean. Prints the last round's errors to ROOT/target/ae-errors.txt
(the errors of the round that excluded each file are in ROOT/target/ae-why.txt).
"""
import fnmatch, glob, hashlib, os, re, subprocess, sys, tempfile, collections

args = sys.argv[1:]
root = os.getcwd()
if args and not args[0].startswith('--'):
    root = os.path.abspath(args.pop(0))
ALL = '--all' in args
DRY = '--dry' in args
tries = []
i = 0
while i < len(args):
    if args[i] == '--try':
        tries.append(args[i + 1]); i += 2
    else:
        i += 1
os.chdir(root)
os.makedirs('target', exist_ok=True)

# classpath, cached by pom hash
pom = open('pom.xml').read()
h = hashlib.sha1(re.sub(r'<!--EXCLUDES-BEGIN-->.*<!--EXCLUDES-END-->', '', pom, flags=re.S).encode()).hexdigest()
cpf = f'target/classpath-{h}.txt'
if not os.path.exists(cpf):
    r = subprocess.run(['mvn', '-q', '-o', 'dependency:build-classpath', f'-Dmdep.outputFile={cpf}'], capture_output=True, text=True)
    if r.returncode:
        r = subprocess.run(['mvn', '-q', 'dependency:build-classpath', f'-Dmdep.outputFile={cpf}'], capture_output=True, text=True)
    if r.returncode:
        print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(2)
cp = open(cpf).read().strip()

GENROOT = 'target/generated-sources/entities'  # the entity classes the build generates (mvn generate-sources)
roots = sorted(glob.glob('[0-9][0-9][0-9]_*/src/main/java')) + ['stubs/src/main/java']
if os.path.isdir(GENROOT):
    roots.append(GENROOT)
files = {}  # full path -> (part, rel)
for r in roots:
    part = 'generated' if r == GENROOT else r.split('/')[0]
    for dp, dn, fn in os.walk(r):
        for f in fn:
            if f.endswith('.java'):
                full = os.path.join(dp, f)
                files[full] = (part, os.path.relpath(full, r))

# pom's current excludes (relative paths)
m = re.search(r'<!--EXCLUDES-BEGIN-->(.*)<!--EXCLUDES-END-->', pom, re.S)
cur = set(re.findall(r'<exclude>([^<]+)</exclude>', m.group(1)))

SLICE = re.compile(r'\.\d+\.java$')
# a class that stands in two source roots is not built until one copy is kept aside
byrel = collections.defaultdict(list)
for full, (part, rel) in files.items():
    if not SLICE.search(rel):
        byrel[rel].append(full)
forced = set()
for rel, fulls in byrel.items():
    if len(fulls) > 1:
        forced.update(fulls)  # until the duplicates are settled, no copy is built
for full, (part, rel) in files.items():
    if SLICE.search(rel):
        forced.add(full)

def matches(full, rel):
    return any(fnmatch.fnmatch(full, g) or fnmatch.fnmatch(rel, g) for g in tries)

excluded = set(forced)
if not ALL:
    for full, (part, rel) in files.items():
        if rel in cur and not matches(full, rel):
            excluded.add(full)

why = {}
rnd = 0
ERR = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')
while True:
    rnd += 1
    inc = sorted(f for f in files if f not in excluded)
    with open('target/ae-files.txt', 'w') as fh:
        fh.write('\n'.join(inc))
    cmd = ['javac', '-J-Xmx3g', '-encoding', 'UTF-8', '-nowarn', '-Xmaxerrs', '1000000', '-implicit:none',
           '-sourcepath', '/nonexistent', '-XDshould-stop.ifError=FLOW', '-XDshould-stop.ifNoError=FLOW',
           '-proc:none', '-d', tempfile.mkdtemp(), '-cp', cp, '@target/ae-files.txt']
    r = subprocess.run(cmd, capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = collections.OrderedDict()
    lines = out.splitlines()
    for k, l in enumerate(lines):
        mm = ERR.match(l)
        if mm:
            f = os.path.relpath(mm.group(1), root) if os.path.isabs(mm.group(1)) else mm.group(1)
            sym = next((lines[j].strip() for j in range(k + 1, min(k + 5, len(lines))) if lines[j].strip().startswith('symbol:')), '')
            bad.setdefault(f, []).append(f'{mm.group(2)}: {mm.group(3)} {sym}'.rstrip())
    print(f'round {rnd}: {len(inc)} files, {len(bad)} with errors', flush=True)
    if r.returncode and not bad:
        print(out[-5000:]); sys.exit(2)
    if not bad:
        break
    for f, e in bad.items():
        why[f] = e
        excluded.add(f)
    with open('target/ae-errors.txt', 'w') as fh:
        fh.write(out)

with open('target/ae-why.txt', 'w') as fh:
    for f in sorted(why):
        fh.write(f + '\n' + ''.join('    ' + e + '\n' for e in why[f][:8]))

bypart = collections.defaultdict(list)
for full in excluded:
    part, rel = files[full]
    if rel not in bypart[part]:
        bypart[part].append(rel)
newset = set(r for v in bypart.values() for r in v)
print(f'excluded now: {len(newset)} (was {len(cur)}); newly in: {len(cur - newset)}; newly out: {len(newset - cur)}')
for p in sorted(bypart):
    tot = sum(1 for f, (pp, rr) in files.items() if pp == p)
    print(f'  {p}: {len(bypart[p])} of {tot} out')
if DRY:
    for x in sorted(cur - newset): print('  in :', x)
    for x in sorted(newset - cur): print('  out:', x)
    sys.exit(0)
block = ['<!--EXCLUDES-BEGIN-->']
for p in sorted(bypart):
    sl = sorted(r for r in bypart[p] if SLICE.search(r))
    rest = sorted(r for r in bypart[p] if not SLICE.search(r))
    if sl:
        block.append(f'            <!-- {p}: slices of split classes, to be merged into their class -->')
        block += [f'            <exclude>{r}</exclude>' for r in sl]
    if rest:
        block.append(f'            <!-- {p}: does not compile yet (missing classes or libraries; see README) -->')
        block += [f'            <exclude>{r}</exclude>' for r in rest]
block.append('<!--EXCLUDES-END-->')
pom = re.sub(r'<!--EXCLUDES-BEGIN-->.*<!--EXCLUDES-END-->', lambda _: '\n'.join(block), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('pom.xml written')
