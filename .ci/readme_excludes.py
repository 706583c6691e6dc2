#!/usr/bin/env python3
"""Writes the README section listing every file left out of the build, per part and package,
with what it still needs (from target/ae-why.txt of the last autoexclude run). Usage: python3 .ci/readme_excludes.py, from the root, after .ci/autoexclude.py."""
import re, collections, os
pom = open('pom.xml').read()
block = re.search(r'<!--EXCLUDES-BEGIN-->(.*)<!--EXCLUDES-END-->', pom, re.S).group(1)
why = {}
if os.path.exists('target/ae-why.txt'):
    cur = None
    for l in open('target/ae-why.txt'):
        if not l.startswith(' '):
            cur = l.strip(); why[cur] = []
        else:
            why[cur].append(l.strip())
def reason(path):
    errs = why.get(path, [])
    syms, other = [], []
    for e in errs:
        m = re.search(r'symbol:\s+(?:class|variable|method|interface)\s+(\S+)', e)
        p = re.search(r'package (\S+) does not exist', e)
        if m and m.group(1) not in syms: syms.append(m.group(1))
        elif p and p.group(1) not in syms: syms.append(p.group(1))
        elif not m and not p: other.append(re.sub(r'^\d+: ', '', e))
    if syms: return 'needs ' + ', '.join(syms[:4]) + (' ...' if len(syms) > 4 else '')
    if other: return other[0][:90]
    return 'needs classes left out'
out = ['<!--LEFT-OUT-BEGIN-->']
part = None
groups = collections.OrderedDict()
for line in block.splitlines():
    c = re.search(r'<!-- (\S+): (.*) -->', line)
    if c:
        part, kind = c.group(1), c.group(2); continue
    e = re.search(r'<exclude>([^<]+)</exclude>', line)
    if e:
        groups.setdefault((part, kind), []).append(e.group(1))
for (part, kind), rels in groups.items():
    out.append(f'\n#### {part}: {len(rels)} files, {kind}\n')
    bypkg = collections.OrderedDict()
    for r in rels:
        d, f = os.path.split(r)
        full = f'target/generated-sources/entities/{r}' if part == 'generated' else f'{part}/src/main/java/{r}'
        bypkg.setdefault(d.replace('/', '.'), []).append(f[:-5] + ('' if 'slices' in kind else f' ({reason(full)})'))
    for pkg, fs in bypkg.items():
        out.append(f'- `{pkg}`: ' + '; '.join(fs))
out.append('<!--LEFT-OUT-END-->')
rd = open('README.md').read()
rd = re.sub(r'<!--LEFT-OUT-BEGIN-->.*<!--LEFT-OUT-END-->', lambda _: '\n'.join(out), rd, flags=re.S)
open('README.md', 'w').write(rd)
print('README left-out section:', sum(len(v) for v in groups.values()), 'files')

# parts table
import glob
rows = ['<!--PARTS-BEGIN-->', '| part | files | built | left out |', '|---|---|---|---|']
allex = collections.Counter()
for (part, kind), rels in groups.items():
    allex[part] += len(rels)
for d in sorted(glob.glob('[0-9][0-9][0-9]_*')) + ['stubs']:
    n = sum(1 for _ in glob.glob(f'{d}/src/main/java/**/*.java', recursive=True))
    rows.append(f'| {d} | {n} | {n - allex[d]} | {allex[d]} |')
rows.append('<!--PARTS-END-->')
rd = open('README.md').read()
rd = re.sub(r'<!--PARTS-BEGIN-->.*<!--PARTS-END-->', lambda _: '\n'.join(rows), rd, flags=re.S)
open('README.md', 'w').write(rd)
